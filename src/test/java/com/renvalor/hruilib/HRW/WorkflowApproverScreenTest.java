/*
 * Exercises the approver's workflow history screen end to end against a portal started for each
 * test. startPortal registers a user licensed for the HRW approver module and installs the HRW
 * servlets with a configuration in which the user manages group G1, which holds employee E9 of
 * another user. It also adds one pending request R9 for E9, dated today. openApproverScreen logs
 * in and follows the workflowApprover menu choice. advanceTheDownloadedRequest opens the only row,
 * presses approve or reject, then drains the HR queue by hand so the advance is posted, and the
 * tests check what the portal received and the request's new status.
 */
package com.renvalor.hruilib.HRW;

import static com.renvalor.hr.hrsuite.ScreenSteps.target;
import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.webservices.HRWS_HRW_AdvanceRequest;
import com.renvalor.hruilib.HRW.activities.HRWHistoryActivityApprover;
import com.renvalor.hruilib.HRW.viewholders.WorkflowOvertimesViewHolder;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalHrwOvertimes;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

/**
 * The approver's screen (AP110), behind a login against the portal stand-in: the workflowApprover
 * choice downloads the approver's configuration and the requests of the employees of the groups
 * managed; a pending request opened is approved or rejected, and the advance reaches the portal.
 */
@RunWith(AppRunner.class)
public class WorkflowApproverScreenTest {

    /**
     * Created before each test and closed after it, so no test sees another test's users, requests
     * or received calls.
     */
    private HrPortalStandIn portal;
    /**
     * The HRW servlets installed on portal; tests set its configuration, add requests, and read
     * the calls it received and the requests it holds.
     */
    private HrPortalHrw hrw;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HRW_approver, "2099-12-31");
        hrw = new HrPortalHrw().install(portal);

        // the approver manages the group G1, of employee E9 (another user)
        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI").put("view_managed_requests", true);
        // The same group object is copied with employee_id E9 for managed_employees, so the
        // managed group and the managed employee share company, process, level and validity dates.
        JSONObject group = new JSONObject().put("wf_module_id", "ATT").put("company_id", "C1").put("process_id", "P1").put("group_id", "G1")
                .put("approv_level", 1).put("start_date", "2020-01-01").put("end_date", "2099-12-31");
        hrw.setConfig(new JSONObject().put("user", user)
                .put("companies", new JSONArray().put(new JSONObject().put("company_id", "C1").put("description", "ACME")))
                .put("employees", new JSONArray().put(new JSONObject().put("user_id", 77).put("sbj_company_id", "C1").put("subject_id", "S9")
                        .put("name", "LUCA").put("surname", "BIANCHI").put("current_user", false).put("company_id", "C1").put("employee_id", "E9")
                        .put("hire_date", "2020-01-01")))
                .put("managed_groups", new JSONArray().put(group))
                .put("managed_employees", new JSONArray().put(new JSONObject(group.toString()).put("employee_id", "E9"))));
        // Formatted as yyyy-MM-dd, so the request's dates follow the day the test runs.
        String today = HRDate.today().toString("yyyy-MM-dd");
        // STATUS_PENDING gives R9 the state the approve and reject buttons act on; the tests
        // expect status 4 after approval and 5 after rejection.
        hrw.addRequest(new JSONObject().put("req_number", "R9").put("req_source", 1).put("status", HrPortalHrw.STATUS_PENDING)
                .put("company_id", "C1").put("employee_id", "E9").put("start_date", today).put("end_date", today)
                .put("reason_id", "FER").put("reason_desc", "Holiday").put("type", "G").put("typehd", "").put("job_order", "").put("quantity", 0));
    }

    @After
    public void stopPortal() {
        // Runs after every test, including a failing one, so the portal started in startPortal is
        // always closed.
        portal.close();
    }

    /** Logs in, then opens the workflowApprover choice of the home screen. */
    private HRWHistoryActivityApprover openApproverScreen() throws Exception {
        // ScreenSteps.login goes through the login screen against this portal, and target gives
        // the intent the login ends on, used here to build the home dashboard.
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, target(ScreenSteps.login(portal.getUrl()))).setup().get();
        Menu menu = home.getNavigationViewMenu();
        int choice = NavigationMenuItem.idOfTag(MenuChoiceDefinitions.WORKFLOW_APPROVER);
        // The choice is looked up by the id of its tag, and the test waits until the menu holds it
        // before pressing it.
        waitFor(() -> menu.findItem(choice) != null);
        // Clears the activities started so far, so getNextStartedActivity returns the one launched
        // by the choice.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(menu.performIdentifierAction(choice, 0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(HRWHistoryActivityApprover.class.getName(), opened.getComponent().getClassName());
        // Robolectric does not start the launched activity by itself, so the screen is built from
        // the captured intent.
        return Robolectric.buildActivity(HRWHistoryActivityApprover.class, opened).setup().get();
    }

    /** Opens the downloaded pending request and presses the given button of the approver. */
    private void advanceTheDownloadedRequest(int buttonId) throws Exception {
        HRWHistoryActivityApprover screen = openApproverScreen();
        RecyclerView list = ((HRSupportedEmptyRecyclerView) screen.findViewById(R.id.requests_list_view)).getRecyclerView();
        // Exactly one row is expected: the pending request R9.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Measuring and laying the list out in a 1000 by 1000 area makes RecyclerView bind its
        // holders; without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The button is looked up on the screen, not on the row, and pressed only once it is
        // enabled.
        waitFor(() -> screen.findViewById(buttonId) != null && screen.findViewById(buttonId).isEnabled());
        // the request's company and employee
        String caption = ((TextView) screen.findViewById(R.id.employee_desc)).getText().toString();
        // The caption is the description of company C1, a dash, then the employee id in brackets;
        // the part in between is not checked.
        assertTrue(caption, caption.startsWith("ACME - ") && caption.endsWith(" [E9]"));
        screen.findViewById(buttonId).performClick();
        // The press only queues an HRWS_HRW_AdvanceRequest task; nothing reaches the portal until
        // the queue is run below.
        waitFor(() -> HRQueueTask.isTaskQueuedByType("HRWS_HRW_AdvanceRequest", new errorInfo()));

        // the queue sends the advance as the HR queue does
        errorInfo ei = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        // iterateTasks moves over the stored tasks until it returns false; each one is loaded,
        // sent and its answer processed with the same errorInfo, so any failure shows in the
        // single assertion after the loop.
        while (task.iterateTasks(tasks, ei)) {
            HRWS_HRW_AdvanceRequest sender = new HRWS_HRW_AdvanceRequest();
            sender.LoadWebserviceParameters(task, ei);
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());
    }

    private JSONObject sentAdvance() throws Exception {
        // Takes the first call received by the advance servlet; its pADVANCES parameter is a JSON
        // object whose advances array holds the advanced requests.
        Map<String, String> call = hrw.getReceived(HrPortalHrw.SERVLET_ADVANCE_REQUESTS).get(0);
        return new JSONObject(call.get("pADVANCES")).getJSONArray("advances").getJSONObject(0);
    }

    @Test
    public void approvedRequestReachesThePortal() throws Exception {
        advanceTheDownloadedRequest(R.id.request_approver_approve_item);
        assertEquals("R9", sentAdvance().getString("req_number"));
        // advance is 0 for an approval; the rejection test expects 1.
        assertEquals(0, sentAdvance().getInt("advance"));
        // The portal's own copy of R9 has been updated by the advance it received.
        assertEquals(4, hrw.getRequests().get(0).getInt("status"));
    }

    @Test
    public void rejectedRequestReachesThePortal() throws Exception {
        advanceTheDownloadedRequest(R.id.request_approver_reject_item);
        assertEquals(1, sentAdvance().getInt("advance"));
        assertEquals(5, hrw.getRequests().get(0).getInt("status"));
    }

    @Test
    public void overtimeRowSaysWhoseOvertimeItIs() throws Exception {
        // A second portal module serves an overtime of E9 for today, so the list holds both the
        // request and the overtime.
        new HrPortalHrwOvertimes().install(portal).addOvertime("C1", "E9", HRDate.today().toString("yyyy-MM-dd"), "18:00", "19:00", "STR");
        HRWHistoryActivityApprover screen = openApproverScreen();
        RecyclerView list = ((HRSupportedEmptyRecyclerView) screen.findViewById(R.id.requests_list_view)).getRecyclerView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The test does not fix the order of the two rows, so it takes position 0 when that holder
        // is the overtime row and position 1 otherwise.
        View row = list.findViewHolderForAdapterPosition(list.findViewHolderForAdapterPosition(0) instanceof WorkflowOvertimesViewHolder ? 0 : 1).itemView;
        // The overtime row shows the company description, and the employee id in brackets at the
        // end of the user details.
        assertEquals("ACME", ((TextView) row.findViewById(R.id.tv_employee_details)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_user_details)).getText().toString().endsWith(" [E9]"));
    }
}
