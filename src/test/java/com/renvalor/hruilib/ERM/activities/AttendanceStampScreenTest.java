package com.renvalor.hruilib.ERM.activities;

import static com.renvalor.hr.hrsuite.ScreenSteps.target;
import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SelectStampCauseActivity;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.teststubs.hrportal.HrPortalStamps;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * After a login with the attendance stamps licensed, the attendance stamp screen opened from its
 * menu choice takes a stamp-in at the device's location: stored, queued and received by the portal;
 * a cause chosen in the cause picker goes with the stamp.
 */
@RunWith(AppRunner.class)
public class AttendanceStampScreenTest {

    private HrPortalStandIn portal;
    private HrPortalStamps stamps;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        stamps = new HrPortalStamps().install(portal);
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", "AP010", "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private Intent login() throws Exception {
        return target(ScreenSteps.login(portal.getUrl()));
    }

    private static long pendingStamps() {
        return HRStampData.countPendingRecords(IHRStamp.StampType.Attendance, "mrossi", new errorInfo());
    }

    /** Logs in, opens the attendance choice's screen with the device at 45.0 N 9.0 E. */
    private HRRealTimeAttendanceStampActivity openScreen() throws Exception {
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, login()).setup().get();
        waitFor(() -> home.getNavigationViewMenu().findItem(R.id.logout) != null);
        shadowOf(home).clearNextStartedActivities();
        assertTrue(home.getNavigationViewMenu().performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.ATTENDANCE_STAMPS), 0));
        Intent choice = shadowOf(home).getNextStartedActivity();
        assertEquals(HRRealTimeAttendanceStampActivity.class.getName(), choice.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.0);
        location.setLongitude(9.0);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);

        HRRealTimeAttendanceStampActivity screen = Robolectric.buildActivity(HRRealTimeAttendanceStampActivity.class, choice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager).simulateLocation(location);
        return screen;
    }

    /** The queued send runs as the queue service runs it, until the portal holds one stamp. */
    private void sendUntilReceived() throws InterruptedException {
        waitFor(() -> {
            errorInfo ei = new errorInfo();
            HRQueueTask task = new HRQueueTask();
            DbIteratorContainer tasks = new DbIteratorContainer();
            while (task.iterateTasks(tasks, ei)) {
                HRWS_ERM_SendStamps sender = new HRWS_ERM_SendStamps();
                sender.LoadWebserviceParameters(task, ei);
                sender.ExecuteWebserviceCall(ei);
                sender.ExecuteWebserviceProcessData(ei);
            }
            return stamps.getReceived().size() == 1;
        });
    }

    @Test
    public void stampInFromTheChoiceReachesThePortal() throws Exception {
        HRRealTimeAttendanceStampActivity screen = openScreen();
        screen.findViewById(R.id.hr_main_action).performClick();
        sendUntilReceived();

        JSONObject received = stamps.getReceived().get(0);
        assertEquals(IHRStamp.Direction.Enter.getAppCode(), received.getInt("direction"));
        assertEquals(0, pendingStamps());
    }

    @Test
    public void causeChosenGoesWithTheStamp() throws Exception {
        // a cause held on the device (nothing in the app downloads them)
        errorInfo info = new errorInfo();
        DbStatement insert = DbSelector.get().createStatement();
        insert.setSqlString("insert into tanda_stamp_causes(cause_id, description) values('C01', 'Medical visit')");
        insert.executeUpdateDelete(info);
        assertTrue(info.toString(), info.isAllOk());
        HRRealTimeAttendanceStampActivity screen = openScreen();
        TextInputLayout cause = screen.findViewById(R.id.stamp_cause_label);
        waitFor(() -> cause.getVisibility() == View.VISIBLE);

        // the cause picker is opened from the field and the cause chosen
        shadowOf(screen).clearNextStartedActivities();
        cause.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        Intent causes = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectStampCauseActivity.class.getName(), causes.getComponent().getClassName());
        SelectStampCauseActivity picker = Robolectric.buildActivity(SelectStampCauseActivity.class, causes).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(R.id.selectable_items_list)).getChildAt(0).performClick();
        shadowOf(screen).receiveResult(causes, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Medical visit", ((TextView) screen.findViewById(R.id.stamp_cause_value)).getText().toString());

        screen.findViewById(R.id.hr_main_action).performClick();
        sendUntilReceived();
        assertEquals("C01", stamps.getReceived().get(0).getString("cause"));
    }
}
