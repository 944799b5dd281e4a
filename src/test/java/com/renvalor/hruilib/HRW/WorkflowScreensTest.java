/*
 * Runs the user's workflow screens against a portal started for each test, with one user licensed
 * for the HRW user module and employee E7. One test registers a second employee E8 with a reason
 * of its own, opens the history, and walks the request editor through the employee page, the
 * reason page and the detail page. Confirming the detail page finishes the editor with RESULT_OK,
 * and running the queue then sends the request with that employee and reason. The other test adds
 * a pending request of today and downloads the user's requests before opening the history, then
 * checks that the request's row shows the reason description.
 */
package com.renvalor.hruilib.HRW;

import static com.renvalor.hr.hrsuite.ScreenSteps.target;
import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRBadgeInfo;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.downloadws.units.HRW.DataDownloadUnitHRWRequestsUser;
import com.renvalor.hrobjects.downloadws.units.HRW.HRduHRWGetReasons;
import com.renvalor.hrobjects.webservices.HRWS_HRW_SendRequest;
import com.renvalor.hruilib.HRW.activities.HRWHistoryActivityUser;
import com.renvalor.hruilib.HRW.activities.HRWRequestEditorActivity;
import com.renvalor.hruilib.HRW.fragments.HRRequestDetailFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * The workflow screens of the user (AP100), behind a login against the portal stand-in: the
 * workflowUser choice opens the history of the downloaded requests, and the request editor
 * writes a request with a downloaded reason and sends it to the portal.
 */
@RunWith(AppRunner.class)
public class WorkflowScreensTest {

    private HrPortalStandIn portal;
    /**
     * startPortal leaves it without a configuration; each test calls configure after adding what
     * it needs to the portal.
     */
    private HrPortalHrw hrw;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        hrw = new HrPortalHrw().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** Logs in through the login screen; returns the screen opened after it. */
    private Intent login() throws Exception {
        // Runs the login screens against this portal and returns the intent they end on, which
        // openHistory uses to build the home dashboard.
        return target(ScreenSteps.login(portal.getUrl()));
    }

    /** The HRW configuration of the portal: the user's employees E7 (its own) and E8, with multi-employee handling. */
    private void configure() throws Exception {
        // multirdl is true here, where the overtimes test sets it false; together with the two
        // employees below, the editor's employee page shows two rows, as the first test expects.
        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI").put("multirdl", true);
        // Each employee entry copies the user object, then adds its own current_user flag,
        // company, employee id and hire date.
        hrw.setConfig(new JSONObject().put("user", user)
                .put("companies", new JSONArray().put(new JSONObject().put("company_id", "C1").put("description", "ACME")))
                .put("employees", new JSONArray()
                        .put(new JSONObject(user.toString()).put("current_user", true).put("company_id", "C1").put("employee_id", "E7").put("hire_date", "2020-01-15"))
                        .put(new JSONObject(user.toString()).put("current_user", false).put("company_id", "C1").put("employee_id", "E8").put("hire_date", "2021-03-01"))));
    }

    /** The workflowUser choice of the home screen opened after the login. */
    private HRWHistoryActivityUser openHistory(Intent start) throws Exception {
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, start).setup().get();
        Menu menu = home.getNavigationViewMenu();
        // The choice is found by the id of its tag, and the test waits until the menu holds it
        // before pressing it.
        waitFor(() -> menu.findItem(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.WORKFLOW_USER)) != null);
        shadowOf(home).clearNextStartedActivities();
        assertTrue(menu.performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.WORKFLOW_USER), 0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The choice must open the user history activity and no other.
        assertEquals(HRWHistoryActivityUser.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(HRWHistoryActivityUser.class, opened).setup().get();
    }

    /**
     * Measuring and laying out makes the holder at the position exist; idling the main looper
     * afterwards runs the work the click posted.
     */
    private static void click(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void downloadReasons() {
        errorInfo info = new errorInfo();
        HRduHRWGetReasons unit = new HRduHRWGetReasons();
        unit.setIgnoreCache(true);
        // runSyncDownloadUnit runs the unit before returning, with the cache ignored, so the
        // reasons are in the store before the editor's reason page loads.
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());
    }

    /** Runs the queued sends of the requests as the HR queue does. */
    private static void runQueue() {
        errorInfo ei = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        // Each stored task is sent as an HRWS_HRW_SendRequest with one shared errorInfo; the
        // assertion after the loop reports the first failure.
        while (task.iterateTasks(tasks, ei)) {
            HRWS_HRW_SendRequest sender = new HRWS_HRW_SendRequest();
            sender.LoadWebserviceParameters(task, ei);
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());
    }

    private static int rows(RecyclerView list) {
        // Zero while the adapter is not yet set, so waitFor conditions can call it before the list
        // is ready.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void newRequestChoosesEmployeeAndReasonAndIsSent() throws Exception {
        // E8 is added as a second employee of the user, with false where E7 was given true.
        portal.addEmployee("mrossi", "C1", "E8", "20210301", false);
        configure();
        // FER is a justification reason of E8 only, so once E8 is chosen the reason page lists a
        // single row.
        hrw.addJustificationReason("C1", "E8", "FER", "Holiday");
        hrw.describe("FER", "Holiday");
        HRWHistoryActivityUser history = openHistory(login());
        // Reasons are downloaded after the history opens and before the editor is started.
        downloadReasons();

        // the history's new request: the wizard asks first for the employee (two of them), then the reason
        waitFor(() -> history.findViewById(R.id.hr_main_action) != null);
        // the configuration downloaded by the home (its workflow lists) and by the history
        waitFor(() -> hrw.getReceived(HrPortalHrw.SERVLET_CONFIG).size() == 2);
        // Cleared so the next started activity is the editor launched by the main action.
        shadowOf(history).clearNextStartedActivities();
        history.findViewById(R.id.hr_main_action).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        HRWRequestEditorActivity editor = Robolectric.buildActivity(HRWRequestEditorActivity.class, intent).setup().get();
        waitFor(() -> editor.findViewById(R.id.rv_employees) != null);
        RecyclerView employees = ((HRSupportedEmptyRecyclerView) editor.findViewById(R.id.rv_employees)).getRecyclerView();
        // Two rows, for E7 and E8; position 1 is chosen, and the sent request shows it to be E8.
        waitFor(() -> rows(employees) == 2);
        click(employees, 1);
        // The right button moves the wizard to the next page, and it is pressed only once the
        // choice has enabled it.
        waitFor(() -> editor.findViewById(R.id.right_button_item) != null && editor.findViewById(R.id.right_button_item).isEnabled());
        editor.findViewById(R.id.right_button_item).performClick();

        waitFor(() -> editor.findViewById(R.id.rv_reasons) != null);
        RecyclerView reasons = editor.findViewById(R.id.rv_reasons);
        waitFor(() -> rows(reasons) == 1);
        // The single row is the FER reason.
        click(reasons, 0);
        waitFor(() -> editor.findViewById(R.id.right_button_item) != null && editor.findViewById(R.id.right_button_item).isEnabled());
        editor.findViewById(R.id.right_button_item).performClick();

        // the request written from the choices, then sent
        waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("fragmentTag") instanceof HRRequestDetailFragment);
        // On the detail page, the same right button confirms the request.
        waitFor(() -> editor.findViewById(R.id.right_button_item) != null && editor.findViewById(R.id.right_button_item).isEnabled());
        editor.findViewById(R.id.right_button_item).performClick();
        // Confirming finishes the editor with RESULT_OK but only queues the request, so runQueue
        // has to send it.
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        runQueue();
        assertEquals(1, hrw.getRequests().size());
        JSONObject sent = hrw.getRequests().get(0);
        assertEquals("FER", sent.getString("reason_id"));
        assertEquals("E8", sent.getString("employee_id"));
    }

    @Test
    public void userChoiceOpensTheHistoryOfTheDownloadedRequests() throws Exception {
        // Today's request is for E7, the user's own employee.
        String today = HRDate.today().toString("yyyy-MM-dd");
        hrw.addRequest(new JSONObject().put("req_number", "R9").put("req_source", 1).put("status", HrPortalHrw.STATUS_PENDING)
                .put("company_id", "C1").put("employee_id", "E7").put("start_date", today).put("end_date", today)
                .put("reason_id", "FER").put("reason_desc", "Holiday").put("type", "G").put("typehd", "").put("job_order", "").put("quantity", 0));
        configure();
        Intent start = login();
        errorInfo info = new errorInfo();
        // The user's requests are downloaded before the history opens, over the range
        // HRDate.today().toMonthRange(0, 12) builds, with the cache ignored.
        DataDownloadUnitHRWRequestsUser unit = new DataDownloadUnitHRWRequestsUser(HRDate.today().toMonthRange(0, 12));
        unit.setIgnoreCache(true);
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());

        HRWHistoryActivityUser history = openHistory(start);
        HRSupportedEmptyRecyclerView listView = history.findViewById(R.id.requests_list_view);
        assertNotNull(listView);
        RecyclerView list = listView.getRecyclerView();
        // One row, for R9.
        waitFor(() -> rows(list) == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row's time_tv shows the reason description that came with the downloaded request.
        assertEquals("Holiday", ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
    }
}
