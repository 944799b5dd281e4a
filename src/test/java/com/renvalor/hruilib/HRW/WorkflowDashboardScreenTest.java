/*
 * Robolectric tests that log in to an HrPortalStandIn portal as one licensed HRW user, seed
 * HrPortalHrw with requests, totalizers and stamps, and then drive the home dashboard. Each test
 * opens the home with ScreenSteps.home and waits until the requests list adapter holds the
 * expected count. It then forces a measure and layout so that view holders exist, and reads or
 * clicks rows. Position 0 of the requests list is the new-request card, so downloaded requests
 * start at position 1.
 */
package com.renvalor.hruilib.HRW;

import static com.renvalor.hr.hrsuite.ScreenSteps.home;
import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hruilib.HRW.activities.HRWRequestEditorActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The workflow lists of the home screen (AP100), behind a login against the portal stand-in: the
 * home downloads the user's workflow data and totalizers, lists this month's totalizers and the
 * own requests after the "new request" card, which opens the request editor.
 */
@RunWith(AppRunner.class)
public class WorkflowDashboardScreenTest {

    /**
     * Recreated for every test in startPortal and closed in stopPortal, so data seeded by one test
     * does not reach the next.
     */
    private HrPortalStandIn portal;
    private HrPortalHrw hrw;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        // The login mrossi with user id 42 is tied to subject S1 and employee E7 of company C1;
        // the JSON config below repeats these same ids.
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        hrw = new HrPortalHrw().install(portal);
        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI");
        // The employee entry starts from a copy of the user object, made through its string form,
        // so current_user and the employee ids are not added to the user object itself.
        hrw.setConfig(new JSONObject().put("user", user)
                .put("companies", new JSONArray().put(new JSONObject().put("company_id", "C1").put("description", "ACME")))
                .put("employees", new JSONArray().put(new JSONObject(user.toString()).put("current_user", true)
                        .put("company_id", "C1").put("employee_id", "E7").put("hire_date", "2020-01-15"))));
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void addRequestOfToday() throws Exception {
        // Formatted as yyyy-MM-dd, the date form that the request JSON uses for start_date and
        // end_date.
        String today = HRDate.today().toString("yyyy-MM-dd");
        // A pending request of employee E7 covering today only, whose reason description "Holiday"
        // is what its row shows.
        hrw.addRequest(new JSONObject().put("req_number", "R9").put("req_source", 1).put("status", HrPortalHrw.STATUS_PENDING)
                .put("company_id", "C1").put("employee_id", "E7").put("start_date", today).put("end_date", today)
                .put("reason_id", "FER").put("reason_desc", "Holiday").put("type", "G").put("typehd", "").put("job_order", "").put("quantity", 0));
    }

    @Test
    public void homeListsTheDownloadedRequestAndTheNewRequestCardOpensTheEditor() throws Exception {
        addRequestOfToday();
        // The totalizer value spans the current month exactly, from the first to the last day
        // given by toMonthRange, so it belongs to this month's totalizers.
        IHRDateRange month = HRDate.today().toMonthRange();
        hrw.addTotalizer("C1", "OVT", "Overtime", "H");
        hrw.addTotalizerValue("C1", "E7", "OVT", month.getStartDate().toISO8601(), month.getEndDate().toISO8601(), 90);

        HomeDashboardActivity home = home(portal.getUrl());
        RecyclerView requests = ((HRSupportedEmptyRecyclerView) home.findViewById(R.id.requests_list_view)).getRecyclerView();
        // Two items: the new-request card at 0 and the seeded request at 1.
        waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list makes the RecyclerView create view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        requests.measure(0, 0);
        requests.layout(0, 0, 1000, 1000);
        // In a request row, time_tv holds the request's reason description.
        assertEquals("Holiday", ((TextView) requests.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.time_tv)).getText().toString());

        RecyclerView totalizers = ((HRSupportedEmptyRecyclerView) home.findViewById(R.id.totalizers_list_view)).getRecyclerView();
        // One row: the OVT value of 90 for this month.
        waitFor(() -> totalizers.getAdapter() != null && totalizers.getAdapter().getItemCount() == 1);

        // Drops intents that were already started, so the next one read is the one started by the
        // click.
        shadowOf(home).clearNextStartedActivities();
        // Position 0 is the new-request card.
        requests.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(HRWRequestEditorActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void ownRequestsAreListedLatestFirst() throws Exception {
        addRequestOfToday();
        // A second request dated tomorrow, which is later than today's request.
        String tomorrow = HRDate.today().addDays(1).toString("yyyy-MM-dd");
        hrw.addRequest(new JSONObject().put("req_number", "R99").put("req_source", 1).put("status", HrPortalHrw.STATUS_PENDING)
                .put("company_id", "C1").put("employee_id", "E7").put("start_date", tomorrow).put("end_date", tomorrow)
                .put("reason_id", "PER").put("reason_desc", "Permit").put("type", "G").put("typehd", "").put("job_order", "").put("quantity", 0));
        HomeDashboardActivity home = home(portal.getUrl());
        RecyclerView requests = ((HRSupportedEmptyRecyclerView) home.findViewById(R.id.requests_list_view)).getRecyclerView();
        // Three items: the card plus the two requests.
        waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 3);
        requests.measure(0, 0);
        requests.layout(0, 0, 1000, 1000);
        // With the latest first, tomorrow's "Permit" sits right after the card, ahead of today's
        // "Holiday".
        assertEquals("Permit", ((TextView) requests.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.time_tv)).getText().toString());
    }

    @Test
    public void downloadedRequestOpensInTheEditorWithItsEmployeeAndTheStampsOfItsDay() throws Exception {
        addRequestOfToday();
        // A stamp on today's Julian day with value 480; read as minutes that is 8 hours, which the
        // editor shows as 08:00:00.
        hrw.addStamp("C1", "E7", HRDate.today().getJulianDay(), "S1", 480);
        HomeDashboardActivity home = home(portal.getUrl());
        RecyclerView requests = ((HRSupportedEmptyRecyclerView) home.findViewById(R.id.requests_list_view)).getRecyclerView();
        waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 2);
        requests.measure(0, 0);
        requests.layout(0, 0, 1000, 1000);
        shadowOf(home).clearNextStartedActivities();
        // Position 1 is the downloaded request rather than the card, so the editor opens on that
        // request.
        requests.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The started intent is built into a real editor activity, because Robolectric does not
        // launch it by itself.
        HRWRequestEditorActivity editor = Robolectric.buildActivity(HRWRequestEditorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The stamp bar fills asynchronously; a single child means the one seeded stamp has
        // arrived.
        waitFor(() -> editor.findViewById(R.id.range_stamp_bar_view) != null && ((ViewGroup) editor.findViewById(R.id.range_stamp_bar_view)).getChildCount() == 1);
        // The employee label is the company description followed by the employee id in brackets.
        assertEquals("ACME [E7]", ((TextView) editor.findViewById(R.id.employee_desc)).getText().toString());
        assertEquals("08:00:00", ((TextView) ((ViewGroup) editor.findViewById(R.id.range_stamp_bar_view)).getChildAt(0)).getText().toString());
    }
}
