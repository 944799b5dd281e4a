/*
 * Checks rules of the attendance workflow objects that run without a portal. It covers how
 * HRModuleConfigHRW clamps a download range, which timeline filters getDefaultFilters builds with
 * and without an HRTimelineFilterInfo, and which request rows HRRequestHRWSyncHelper deletes after
 * a sync. It also checks how reason deadlines loaded by HRWReasonDeadline mark an
 * HRRequest_Justification. Request rows are written and read with plain SQL on the app database,
 * so the sync test depends on the requests table's column names.
 */
package com.renvalor.hrobjects.HRW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRReqSourceTimelineFilter;
import com.renvalor.hrobjects.HRTimelineFilter;
import com.renvalor.hrobjects.HRTimelineFilterInfo;
import com.renvalor.hrobjects.HRWorkflowTodoTimelineFilter;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetRequestsVacationPlans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Rules of the attendance workflow (HRW) objects: download range, timeline filters, request sync,
 * reason deadlines.
 */
@RunWith(AppRunner.class)
public class WorkflowRulesTest {

    @Test
    public void downloadRangeIsNormalizedToTheNavigationLimits() {
        HRModuleConfigHRW config = new HRModuleConfigHRW();
        HRDate today = HRDate.today();

        // a range holding today starts at the latest on the 1st of this month, ends with next year
        IHRDateRange range = config.getNormalizedDownloadRange(new HRDateRange(today, today), false);
        assertEquals(today.getFirstDayOfMonth(), range.getStartDate());
        assertEquals(new HRDate(today.getYear() + 1, 12, 31), range.getEndDate());

        // nothing before 18 months back; a range wholly before that becomes the limit's month
        HRDate limit = (HRDate) today.getFirstDayOfMonth().addMonths(-HRModuleConfigHRW.MAX_BACKWARD_MONTHS);
        range = config.getNormalizedDownloadRange(new HRDateRange(today.addMonths(-40), today.addMonths(-30)), false);
        assertEquals(limit, range.getStartDate());
        assertEquals(limit.getLastDayOfMonth(), range.getEndDate());
    }

    @Test
    public void timelineFiltersFollowTheFilterInfo() {
        Context context = RuntimeEnvironment.getApplication();
        IHRDateRange dates = HRDate.today().toMonthRange();
        errorInfo info = new errorInfo();

        // With null filter info all object kinds are on and the to-do filter is off; errors go
        // into the shared info, which is asserted right away.
        HRTimelineFilter filter = HRTimelineFilter.getDefaultFilters(context, 7, false, dates, 0, null, info);
        assertTrue(info.toString(), info.isAllOk());
        // every kind of object shown: source and status filters depend on the requests chip (4)
        assertEquals(6, filter.getActiveFilters().size());
        assertNotNull(filter.getHRSelectedEmployeeItemFilter());
        assertFalse(filter.getHRWorkflowTodoTimelineFilter().isSelected());

        // opened from the "anomalies to do" notification
        HRTimelineFilterInfo anomalies = new HRTimelineFilterInfo().addWorkflowObject(2).addWorkflowObject(3).setOnlyTodo(true);
        filter = HRTimelineFilter.getDefaultFilters(context, 7, false, dates, 0, anomalies, info);
        // Kind 4, left out of the info, is disabled while the kinds named in it are enabled, and
        // the active filters fall from 6 to 4 with no request-source filter among them.
        assertFalse(filter.getHRWorkFlowObjectTimelineFilter().getItemByKey(4).getEnabled());
        assertTrue(filter.getHRWorkFlowObjectTimelineFilter().getItemByKey(2).getEnabled());
        assertEquals(4, filter.getActiveFilters().size());
        for (Object provider : filter.getActiveFilters())
            assertFalse(provider instanceof HRReqSourceTimelineFilter);
        assertTrue(filter.getHRWorkflowTodoTimelineFilter().isSelected());
        assertTrue(filter.isFilterSelected());
        // assertSame on the class requires exactly HRWorkflowTodoTimelineFilter, not a subclass.
        assertSame(HRWorkflowTodoTimelineFilter.class, filter.getHRWorkflowTodoTimelineFilter().getClass());
    }

    /**
     * Inserts one row straight into requests with company C1 and the same date as start and end;
     * syncStamp is the level the sync compares against the context's current level.
     */
    private static void request(String number, int source, String empId, HRDate start, int syncStamp) {
        errorInfo info = new errorInfo();
        DbStatement stmt = DbContext.get().createStatement();
        stmt.setSqlString("insert into requests(req_number, req_source, company_id, emp_id, start_date, end_date, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)");
        stmt.bind(number, 1, info).bind(source, 2, info).bind("C1", 3, info).bind(empId, 4, info)
            .bind(start.toDbField(), 5, info).bind(start.toDbField(), 6, info).bind(syncStamp, 7, info);
        stmt.executeUpdateDelete(info);
        assertTrue(info.toString(), info.isAllOk());
    }

    private static String requests() {
        errorInfo info = new errorInfo();
        DbSelect qry = DbSelector.get(DbID.App).createSelect();
        // The inner query orders the numbers, so group_concat returns them comma-joined in order,
        // for example 1,3,4,5.
        qry.setSqlString("select group_concat(req_number) from (select req_number from requests order by req_number)");
        assertTrue(info.toString(), qry.select(info));
        String result = qry.getValue(0, "");
        qry.close(info);
        return result;
    }

    @Test
    public void requestSyncDropsOnlyTheTargetRowsNotDownloadedAgain() {
        // the descriptor of the vacation plans web service initialises
        assertEquals(2, HrWsHrwGetRequestsVacationPlans.getDescriptor().getMessageTypes().size());

        // One sync context supplies the current level for the inserted rows and is also passed to
        // the helper, so both use the same level.
        DbSyncContext sync = DbSyncContext.create();
        int just = IHRRequest.RequestSource.Attendance_Justification.getAppCode();
        HRDate today = HRDate.today();
        request("1", just, "E1", today, sync.getSyncLevel());        // downloaded now
        request("2", just, "E1", today, sync.getSyncLevel() - 10);   // not downloaded again: deleted
        request("3", just, "E2", today, 0);                           // other employee
        request("4", IHRRequest.RequestSource.Attendance_ChangeShift.getAppCode(), "E1", today, 0);
        request("5", just, "E1", (HRDate) today.addMonths(-3), 0);    // out of the period

        // The helper targets Attendance_Justification over this month, so rows of another source
        // or outside the month stay.
        HRRequestHRWSyncHelper helper = new HRRequestHRWSyncHelper(new HRTargetsHRW(), IHRRequest.RequestSource.Attendance_Justification,
                sync, today.toMonthRange(), true, 7);
        helper.addEmpIdent(new HREmpIdent("C1", "E1"));
        // The same employee is added twice; the expected result shows the duplicate does not
        // change which rows are deleted.
        helper.addEmpIdent(new HREmpIdent("C1", "E1"));
        helper.Sync(new errorInfo());
        errorInfo info = new errorInfo();
        // Deletions are checked only after syncTables has run on the same context.
        sync.getSyncManager().syncTables(info, true);
        assertTrue(info.toString(), info.isAllOk());
        // Only row 2 is gone: it matches source, employee and period but carries a stamp 10 below
        // the current level.
        assertEquals("1,3,4,5", requests());
    }

    private static HrWsHrwGetReasons.HRWGetReasonsResponse.Payload.ReasonItem deadline(String state, int days) {
        // Builds a deadline item for reason FER: the state travels in itemId and the day count as
        // description text.
        return HrWsHrwGetReasons.HRWGetReasonsResponse.Payload.ReasonItem.newBuilder().setReasonId("FER").setItemId(state)
                .setDescription(String.valueOf(days)).build();
    }

    @Test
    public void reasonDeadlineWarnsThenIsUrgentThenExpires() {
        errorInfo info = new errorInfo();
        // Thresholds for FER: a warning at 2 days, urgency at 4 and expiry at 6, counted from the
        // request's date in the checks below.
        new HRWReasonDeadline().processProtoArray(Arrays.asList(deadline("WARNING", 2), deadline("URGENT", 4), deadline("EXPIRED", 6)), null, info);
        assertTrue(info.toString(), info.isAllOk());
        HRRequest_Justification request = new HRRequest_Justification();
        request.setReasonId("FER");
        HRDate today = HRDate.today();

        request.setDateRange(today.addDays(-3).toOneDayRange());
        assertTrue(request.isDeadlineWarning());
        assertFalse(request.isDeadlineUrgent());
        // 3 days left is the 6-day expiry minus the 3 days elapsed; 3 is past the 2-day warning
        // but short of the 4-day urgency.
        assertEquals(3, request.daysToEndOfDeadline());
        request.setDateRange(today.addDays(-5).toOneDayRange());
        // Five days back passes the 4-day urgency but not the 6-day expiry.
        assertTrue(request.isDeadlineUrgent());
        assertFalse(request.isDeadlineExpired());
        // once expired it neither warns nor is urgent
        request.setDateRange(today.addDays(-6).toOneDayRange());
        assertTrue(request.isDeadlineExpired());
        assertFalse(request.isDeadlineUrgent() || request.isDeadlineWarning());
        // a reason with no deadline
        request.setReasonId("MAL");
        // MAL has no deadline item, so neither flag is set.
        assertFalse(request.isDeadlineExpired() || request.isDeadlineWarning());
    }
}
