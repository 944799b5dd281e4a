package com.renvalor.hrobjects.HRW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HRW;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetConfig;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetOvertimes;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalHrwOvertimes;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The to-do counts of the workflow (HRTodoItemsCounter over HRTimelineLister), from the data
 * downloaded from the portal stand-in.
 */
@RunWith(AppRunner.class)
public class HRTodoItemsCounterTest {

    /**
     * Recreated before each test and closed after it; hrw serves the workflow configuration,
     * requests and deadlines.
     */
    private HrPortalStandIn portal;
    private HrPortalHrw hrw;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        hrw = new HrPortalHrw().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Adds a portal request dated today in company C1 with reason FER described as Holiday and
     * quantity 0; only the number, status and employee vary.
     */
    private void addRequest(String number, int status, String employee) throws Exception {
        String today = HRDate.today().toString("yyyy-MM-dd");
        hrw.addRequest(new JSONObject().put("req_number", number).put("req_source", 1).put("status", status)
                .put("company_id", "C1").put("employee_id", employee).put("start_date", today).put("end_date", today)
                .put("reason_id", "FER").put("reason_desc", "Holiday").put("type", "G").put("typehd", "").put("job_order", "").put("quantity", 0));
    }

    /**
     * Runs one download unit synchronously on the application context and fails the test on any
     * error.
     */
    private static void run(IDownloadUnit unit) {
        errorInfo info = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());
    }

    /** Signs in and downloads the workflow configuration and data of the module's role. */
    private HRModuleConfigHRW download(String module, boolean isApprover) throws Exception {
        // The configuration unit runs first, over the given role's navigation range, and only then
        // is the helper asked for its list of units.
        ScreenSteps.login(portal.getUrl());
        HRModuleConfigHRW config = (HRModuleConfigHRW) AppConfiguration.getModel().getModule(module).getModuleConfig();
        run(new HRduHRWGetConfig(config.getNavigationInfoRange(isApprover)));
        for (IDownloadUnit unit : new HRDownloadHelper_HRW().getAllDownloadUnits(config, isApprover, true))
            run(unit);
        return config;
    }

    @Test
    public void userCountsEachOvertimeToDo() throws Exception {
        // A licence ending in 2099 keeps the module valid whatever day the test runs.
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        // The user and the only employee share one identity: E7, flagged as the current user,
        // hired on the date the setup gave the portal.
        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI");
        hrw.setConfig(new JSONObject().put("user", user)
                .put("companies", new JSONArray().put(new JSONObject().put("company_id", "C1").put("description", "ACME")))
                .put("employees", new JSONArray().put(new JSONObject(user.toString()).put("current_user", true)
                        .put("company_id", "C1").put("employee_id", "E7").put("hire_date", "2020-01-15"))));
        // Two overtimes of E7 today, 18:00 to 19:00 and 19:30 to 20:00, both with code STR.
        HrPortalHrwOvertimes overtimes = new HrPortalHrwOvertimes().install(portal);
        String today = HRDate.today().toString("yyyy-MM-dd");
        overtimes.addOvertime("C1", "E7", today, "18:00", "19:00", "STR");
        overtimes.addOvertime("C1", "E7", today, "19:30", "20:00", "STR");
        HRModuleConfigHRW config = download(HRMobile.Module.HRW_user, false);
        // The overtimes unit runs on its own after the module download, over the user's navigation
        // range.
        run(new HRduHRWGetOvertimes(config.getNavigationInfoRange(false)));

        errorInfo info = new errorInfo();
        HRTodoItemsCounter counter = new HRTodoItemsCounter();
        counter.calculateCountsForUser(RuntimeEnvironment.getApplication(), HRAppBasket.get().getLoggedUser(), 3, info);
        assertTrue(info.toString(), info.isAllOk());
        // two overtimes of the same day: counted one by one
        assertEquals(2, counter.getCount(1, 0));
        // The count under key 2 stays at 0 for this user.
        assertEquals(0, counter.getCount(2, 0));
    }

    @Test
    public void approverCountsOnlyThePendingRequests() throws Exception {
        // The approver manages employee E9, belonging to user 77, through group G1 at approval
        // level 1; managed_employees repeats the group's fields with E9 added.
        portal.licenseModule("mrossi", HRMobile.Module.HRW_approver, "2099-12-31");
        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI").put("view_managed_requests", true);
        JSONObject group = new JSONObject().put("wf_module_id", "ATT").put("company_id", "C1").put("process_id", "P1").put("group_id", "G1")
                .put("approv_level", 1).put("start_date", "2020-01-01").put("end_date", "2099-12-31");
        hrw.setConfig(new JSONObject().put("user", user)
                .put("companies", new JSONArray().put(new JSONObject().put("company_id", "C1").put("description", "ACME")))
                .put("employees", new JSONArray().put(new JSONObject().put("user_id", 77).put("sbj_company_id", "C1").put("subject_id", "S9")
                        .put("name", "LUCA").put("surname", "BIANCHI").put("current_user", false).put("company_id", "C1").put("employee_id", "E9")
                        .put("hire_date", "2020-01-01")))
                .put("managed_groups", new JSONArray().put(group))
                .put("managed_employees", new JSONArray().put(new JSONObject(group.toString()).put("employee_id", "E9"))));
        // E9 gets two requests, R9 pending and R10 with status 4; the test expects only the
        // pending one to be counted.
        addRequest("R9", HrPortalHrw.STATUS_PENDING, "E9");
        addRequest("R10", 4, "E9");
        // the reason warns from the request's day: the pending request counts as pending a deadline
        hrw.addDeadline("FER", "WARNING", 0);
        // The isApprover flag selects the approver's navigation range and unit list for the whole
        // download.
        download(HRMobile.Module.HRW_approver, true);

        errorInfo info = new errorInfo();
        HRTodoItemsCounter counter = new HRTodoItemsCounter();
        counter.calculateCountsForApprover(RuntimeEnvironment.getApplication(), HRAppBasket.get().getLoggedUser(), info);
        assertTrue(info.toString(), info.isAllOk());
        // Under key 4 the pending request counts once at index 0 and once at index 1, the second
        // through the reason's deadline set above.
        assertEquals(1, counter.getCount(4, 0));
        assertEquals(1, counter.getCount(4, 1));
    }
}
