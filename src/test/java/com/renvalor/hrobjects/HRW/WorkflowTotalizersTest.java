/*
 * Tests how downloaded totalizer values are kept and listed. Setup builds a portal user whose
 * configuration names one company and one employee, E7, marked as the current user. It also
 * registers the OVT totalizer, logs in and downloads the configuration for this month. Each test
 * then adds values on the portal, runs HRduHRWGetTotalizers for a period and lists through
 * HRTotalizerLister with the default filter for that same range.
 */
package com.renvalor.hrobjects.HRW;

import static com.renvalor.hr.hrsuite.ScreenSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetConfig;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetTotalizers;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The totalizers' rules: HRTotalizerLister lists the values of exactly the period asked, of the
 * selected employee only; a download drops the values of its period the portal no longer sends.
 */
@RunWith(AppRunner.class)
public class WorkflowTotalizersTest {

    private HrPortalStandIn portal;
    private HrPortalHrw hrw;
    private final IHRDateRange month = HRDate.today().toMonthRange();

    @Before
    public void loggedUser() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        hrw = new HrPortalHrw().install(portal);
        // The user object is reused: its JSON text is copied into the employee entry, which then
        // adds company, employee, hire date and current_user.
        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI");
        hrw.setConfig(new JSONObject().put("user", user)
                .put("companies", new JSONArray().put(new JSONObject().put("company_id", "C1").put("description", "ACME")))
                .put("employees", new JSONArray().put(new JSONObject(user.toString()).put("current_user", true)
                        .put("company_id", "C1").put("employee_id", "E7").put("hire_date", "2020-01-15"))));
        hrw.addTotalizer("C1", "OVT", "Overtime", "H");
        login(portal.getUrl());
        // The configuration, with its employee list, is downloaded before each test's totalizer
        // downloads.
        run(new HRduHRWGetConfig(month));
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Every unit ignores the cache, so a second download of the same period reaches the portal
     * again; aValueThePortalNoLongerSendsIsDropped depends on that.
     */
    private static void run(com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit unit) {
        errorInfo info = new errorInfo();
        unit.setIgnoreCache(true);
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());
    }

    private List<HRWorkFlowAttendanceTotalizer> list(IHRDateRange range) {
        errorInfo info = new errorInfo();
        List<HRWorkFlowAttendanceTotalizer> list = HRTotalizerLister.list(
                HRTotalizerFilter.getDefault(RuntimeEnvironment.getApplication(), false, range, 3), range, false, info);
        assertTrue(info.toString(), info.isAllOk());
        return list;
    }

    @Test
    public void onlyTheSelectedEmployeesValuesOfThePeriodAreListed() throws Exception {
        IHRDateRange lastMonth = HRDate.today().addMonths(-1).toMonthRange();
        hrw.addTotalizerValue("C1", "E7", "OVT", month.getStartDate().toISO8601(), month.getEndDate().toISO8601(), 90);
        // E8 is not among the configuration's employees; this value must not show up in the list.
        hrw.addTotalizerValue("C1", "E8", "OVT", month.getStartDate().toISO8601(), month.getEndDate().toISO8601(), 30);
        hrw.addTotalizerValue("C1", "E7", "OVT", lastMonth.getStartDate().toISO8601(), lastMonth.getEndDate().toISO8601(), 45);
        run(new HRduHRWGetTotalizers(month));
        run(new HRduHRWGetTotalizers(lastMonth));

        List<HRWorkFlowAttendanceTotalizer> values = list(month);
        // Only E7's value for this month is listed: E8's value is left out, and last month's value
        // is not in this month's range.
        assertEquals(1, values.size());
        assertEquals("E7", values.get(0).getSelectedEmployee().getEmpIdent().getEmpId());
        assertEquals(1, list(lastMonth).size());
    }

    @Test
    public void aValueThePortalNoLongerSendsIsDropped() throws Exception {
        hrw.addTotalizerValue("C1", "E7", "OVT", month.getStartDate().toISO8601(), month.getEndDate().toISO8601(), 90);
        run(new HRduHRWGetTotalizers(month));
        assertEquals(1, list(month).size());

        // Once hrw.clear() has run, the next download of the month leaves no value listed, so the
        // stored value was dropped.
        hrw.clear();
        run(new HRduHRWGetTotalizers(month));
        assertEquals(0, list(month).size());
    }
}
