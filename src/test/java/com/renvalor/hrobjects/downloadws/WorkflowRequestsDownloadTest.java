package com.renvalor.hrobjects.downloadws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRRequestIdent;
import com.renvalor.hrobjects.HRRequestIdentList;
import com.renvalor.hrobjects.HRW.HRRequestWorkFlowInfo;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.hrobjects.asynctasks.HRW.HRW_WorkFlowInfoDownloadTask;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWRequestsUser;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The workflow downloads: the requests unit of HRDownloadHelper_HRW fills the requests (and drops
 * those of the employee and period the portal no longer sends, keeping the drafts not sent yet),
 * and HRW_WorkFlowInfoDownloadTask fills the workflow steps of a request.
 */
@RunWith(AppRunner.class)
public class WorkflowRequestsDownloadTest {

    /**
     * Recreated before each test and closed after it, so no seeded data carries over between
     * tests.
     */
    private HrPortalStandIn portal;
    private HrPortalHrw hrw;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        // siteUser writes these same username and password into the preferences; if the two pairs
        // differ, the downloads cannot log in.
        portal.addUser("mrossi", "secret", 42);
        // The returned stub is the handle tests use to seed requests and workflow steps and to
        // count the calls each servlet received.
        hrw = new HrPortalHrw().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Must run before any download, since it is the only step here that points the app preferences
     * at this test's portal URL and user.
     */
    private void siteUser() {
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    /**
     * Runs a query meant to yield a single value and returns column 0, with an empty default. A
     * failed select fails the test with the error text, and the select is closed before returning.
     * Callers wrap ordered subqueries in group_concat so that a list of rows becomes one
     * comparable string.
     */
    private static String value(String sql) {
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(sql);
        errorInfo info = new errorInfo();
        assertTrue(info.toString(), select.select(info));
        String result = select.getValue(0, "");
        select.close(info);
        return result;
    }

    /**
     * Every call builds the same pending, one-day request for employee E7 of company C1 with
     * reason FER; only req_number changes. The reason description here is the value the test later
     * expects in hr_employee_reasons.
     */
    private static JSONObject request(String number) throws Exception {
        return new JSONObject().put("req_number", number).put("req_source", 1).put("status", HrPortalHrw.STATUS_PENDING)
                .put("company_id", "C1").put("employee_id", "E7").put("start_date", HRDate.today().toISO8601())
                .put("end_date", HRDate.today().toISO8601()).put("reason_id", "FER").put("reason_desc", "Holiday")
                .put("type", "G").put("typehd", "").put("job_order", "").put("quantity", 0);
    }

    /** The requests unit HRDownloadHelper_HRW gives a user, on the navigation range of today's month on. */
    private static void downloadRequests() {
        errorInfo info = new errorInfo();
        // The cache is ignored so that a second call within one test contacts the portal again
        // instead of being skipped.
        DataDownloadUnitHRWRequestsUser unit = new DataDownloadUnitHRWRequestsUser(HRDate.today().toMonthRange(0, 12));
        unit.setIgnoreCache(true);
        // The run is synchronous, so the tables are already filled when it returns.
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());
    }

    @Test
    public void requestsAreDownloadedAndTheOnesNoLongerSentDropped() throws Exception {
        siteUser();
        hrw.addRequest(request("R7"));
        hrw.addRequest(request("R8"));
        downloadRequests();
        // Both portal requests are stored, and the ordered subquery joins them as "R7,R8".
        assertEquals("R7,R8", value("select group_concat(req_number) from (select req_number from requests order by req_number)"));
        // The reason carried inside a request is stored as an employee reason as well.
        assertEquals("Holiday", value("select description from hr_employee_reasons where employee_id = 'E7' and reason_id = 'FER'"));

        errorInfo ei = new errorInfo();
        // A draft for the same employee, reason and day, saved only on the device and never sent
        // to the portal, so the portal's next answer does not include it.
        HRRequest_Justification draft = new HRRequest_Justification();
        draft.setEmpIdent(new HREmpIdent("C1", "E7"));
        draft.setDateRange(HRDate.today().toOneDayRange());
        draft.setReasonId("FER");
        draft.setJustificationBehaviour(1);
        assertTrue(ei.toString(), draft.saveLocalDraft(ei));
        // From now on the portal sends only R8, so R7 is the request that must be dropped.
        hrw.clear();
        hrw.addRequest(request("R8"));
        Thread.sleep(1100);   // the next download's sync level (seconds) is above the first's
        downloadRequests();
        // After the second download the draft is kept with status 0 and R8 has status 3, while R7
        // is gone. Ordering by status puts the draft first, which gives "0|" plus the draft
        // number, then ",3|R8".
        assertEquals("0|" + draft.getReqNumber() + ",3|R8", value("select group_concat(r) from (select status || '|' || req_number r from requests order by status, req_number)"));
    }

    @Test
    public void theWorkflowStepsOfARequestAreStored() throws Exception {
        siteUser();
        // Two steps of R7 with sequence 1 and 2; the assertions below expect them listed in that
        // order, so index 1 is the approval step.
        hrw.addStep("R7", 1, "Sent", "MARIO ROSSI", "2026-03-04T08:00:00Z");
        hrw.addStep("R7", 2, "Approved", "LUCA BIANCHI", "2026-03-05T09:30:00Z");
        // Receives "ok" on success or "error" plus the error text on failure; the test waits until
        // it holds an entry.
        List<String> called = new ArrayList<>();
        HRW_WorkFlowInfoDownloadTask task = new HRW_WorkFlowInfoDownloadTask();
        task.setOnWorkflowInfoCallback(new HRW_WorkFlowInfoDownloadTask.WorkFlowInfoCallback() {
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public void onSuccessWorkFlowInfoDownload() { called.add("ok"); }
            public void onErrorWorkFlowInfoDownload(errorInfo info) { called.add("error " + info); }
            public void onDataEnqueued() { }
        });
        HRRequestIdentList list = new HRRequestIdentList(new HRRequestIdent("R7", IHRRequest.RequestSource.Attendance_Justification));
        // execute runs in the background and delivers its callbacks through the main looper, so
        // nothing is recorded until that looper is idled.
        task.execute(list);
        // Polls up to 200 times at 25 ms, which is about five seconds. Each pass idles the
        // Robolectric main looper so that posted callbacks can run, and the loop stops at the
        // first recorded callback.
        for (int i = 0; i < 200 && called.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one success callback and no error callback.
        assertEquals("[ok]", called.toString());
        // One list of one request leads to a single call to the workflow-info servlet.
        assertEquals(1, hrw.getReceived(HrPortalHrw.SERVLET_WORKFLOW_INFO).size());
        // Reads the stored steps back using the same request list that was downloaded.
        List<HRRequestWorkFlowInfo> steps = HRRequestWorkFlowInfo.list(list, new errorInfo());
        assertEquals(2, steps.size());
        assertEquals("Approved", steps.get(1).getActionDescription());
        assertEquals("LUCA BIANCHI", steps.get(1).getUserDescription());
    }
}
