/*
 * Checks the one-click justification of an overtime in the user's workflow history against a
 * portal started for each test. The portal has the HRW servlets, an overtimes servlet, and a
 * configuration naming only the user's own employee E7. The test adds two overtime reasons and one
 * overtime of today, then opens the history through the home menu. It long-clicks the overtime
 * row's first quick button to pick a reason from a search dialog, then clicks the button to
 * justify the overtime. Finally it drains the queue and checks the request the portal received,
 * and that the overtime can no longer be requested.
 */
package com.renvalor.hruilib.HRW;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.webservices.HRWS_HRW_SendRequest;
import com.renvalor.hruilib.HRW.activities.HRWHistoryActivityUser;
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

/**
 * The overtimes in the user's workflow history (AP100), behind a login against the portal
 * stand-in: the downloaded overtime is a timeline row whose first quick action, chosen with a long
 * click, justifies it with one click; the request is sent to the portal and the overtime is no
 * longer to do.
 */
@RunWith(AppRunner.class)
public class WorkflowOvertimesScreenTest {

    private HrPortalStandIn portal;
    private HrPortalHrw hrw;
    /**
     * Serves the overtimes the history downloads; addOvertime takes company, employee, date, start
     * and end times, and a code.
     */
    private HrPortalHrwOvertimes overtimes;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        hrw = new HrPortalHrw().install(portal);
        overtimes = new HrPortalHrwOvertimes().install(portal);
        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI").put("multirdl", false);
        // The single employee entry copies the user object and marks it as the current user with
        // employee E7, so the overtime added for E7 is the user's own.
        hrw.setConfig(new JSONObject().put("user", user).put("employees", new JSONArray()
                .put(new JSONObject(user.toString()).put("current_user", true).put("company_id", "C1").put("employee_id", "E7").put("hire_date", "2020-01-15"))));
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Returns null until the adapter holds exactly one row and that row's holder is an overtime
     * row, so callers can use it inside waitFor conditions before the list is ready.
     */
    private static WorkflowOvertimesViewHolder overtimeRow(RecyclerView list) {
        if (list.getAdapter() == null || list.getAdapter().getItemCount() != 1)
            return null;
        // Measuring and laying out in a 1000 by 2000 area makes RecyclerView bind the holder for
        // position 0, which findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder instanceof WorkflowOvertimesViewHolder ? (WorkflowOvertimesViewHolder) holder : null;
    }

    /**
     * Null whenever the overtime row is not ready, so a waitFor condition can test it repeatedly
     * without throwing.
     */
    private static View view(RecyclerView list, int id) {
        WorkflowOvertimesViewHolder row = overtimeRow(list);
        return row == null ? null : row.itemView.findViewById(id);
    }

    /** Runs the queued sends of the requests as the HR queue does. */
    private static void runQueue() {
        errorInfo ei = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        // Every stored task is sent as an HRWS_HRW_SendRequest; errors gather in ei and are
        // asserted once, after the loop ends.
        while (task.iterateTasks(tasks, ei)) {
            HRWS_HRW_SendRequest sender = new HRWS_HRW_SendRequest();
            sender.LoadWebserviceParameters(task, ei);
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());
    }

    @Test
    public void quickActionJustifiesTheOvertime() throws Exception {
        String today = HRDate.today().toString("yyyy-MM-dd");
        hrw.addOvertimeReason("C1", "E7", "BO", "Bank hours");
        // The second reason uses OVERTIME_CHECK_REASON_ID, and the chooser below must still list a
        // single entry.
        hrw.addOvertimeReason("C1", "E7", HRWorkFlowAttendanceOvertimes.OVERTIME_CHECK_REASON_ID, "E");
        overtimes.addOvertime("C1", "E7", today, "18:00", "20:00", "STR");

        // ScreenSteps.home logs in and returns the home dashboard built from the intent the login
        // ends on.
        HomeDashboardActivity home = ScreenSteps.home(portal.getUrl());
        Menu menu = home.getNavigationViewMenu();
        waitFor(() -> menu.findItem(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.WORKFLOW_USER)) != null);
        shadowOf(home).clearNextStartedActivities();
        assertTrue(menu.performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.WORKFLOW_USER), 0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        HRWHistoryActivityUser history = Robolectric.buildActivity(HRWHistoryActivityUser.class, opened).setup().get();

        // the history downloads the reasons and the overtimes; the overtime's row offers its quick actions
        RecyclerView list = ((HRSupportedEmptyRecyclerView) history.findViewById(R.id.requests_list_view)).getRecyclerView();
        // Passes an explicit 400 to waitFor and ends only when the quick button has a long-click
        // listener, not just when the row exists.
        waitFor(400, () -> view(list, R.id.first_quick_button) != null && view(list, R.id.first_quick_button).hasOnLongClickListeners());

        // a long click chooses the first quick action among the overtime reasons
        view(list, R.id.first_quick_button).performLongClick();
        // The chooser is found by its fragment tag once the long click has shown it.
        waitFor(() -> history.getSupportFragmentManager().findFragmentByTag("searchDialogFragment") != null);
        DialogFragment chooser = (DialogFragment) history.getSupportFragmentManager().findFragmentByTag("searchDialogFragment");
        ListView reasons = chooser.requireDialog().findViewById(android.R.id.list);
        assertEquals(1, reasons.getAdapter().getCount());
        // Clicking the only item picks the Bank hours reason, and the button text must then show
        // it.
        reasons.performItemClick(null, 0, 0);
        waitFor(() -> view(list, R.id.first_button_text) != null
                && "Bank hours".equals(((TextView) view(list, R.id.first_button_text)).getText().toString()));

        // one click justifies the whole overtime with it and sends the request
        view(list, R.id.first_quick_button).performClick();
        // The overtime of today for user 42 must stop being to do after the click, which is
        // checked before the queue is run.
        waitFor(() -> !HRWorkFlowAttendanceOvertimes.list(false, 42, HRDate.today().toOneDayRange(), null, new errorInfo()).get(0).isTodo(false));
        // The queue runs inside the condition, so each pass sends whatever has been queued so far,
        // until the portal holds exactly one request.
        waitFor(() -> {
            runQueue();
            return hrw.getRequests().size() == 1;
        });
        JSONObject sent = hrw.getRequests().get(0);
        assertEquals("BO", sent.getString("reason_id"));
        assertEquals("E7", sent.getString("employee_id"));
        assertEquals(today, sent.getString("start_date"));
        // The portal receives the overtime's full 18:00 to 20:00 span, with seconds added.
        assertEquals("18:00:00", sent.getString("time_start"));
        assertEquals("20:00:00", sent.getString("time_end"));
        // canCreateRequest is false once the request exists, so the same overtime cannot be
        // requested again.
        assertFalse(HRWorkFlowAttendanceOvertimes.list(false, 42, HRDate.today().toOneDayRange(), null, new errorInfo()).get(0)
                .canCreateRequest(1, false));
    }
}
