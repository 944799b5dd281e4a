/*
 * Drives the attendance stamp screen end to end under Robolectric, against a portal where the
 * attendance module is licensed. openScreen logs in, waits for the home dashboard's menu and
 * triggers the attendance choice. It then builds the screen from the intent that choice started,
 * setting a simulated GPS fix both before and after the screen is created. A tap on the main
 * action takes a stamp. sendUntilReceived then runs the queued tasks through HRWS_ERM_SendStamps
 * until the portal has recorded one stamp. The tests check the received JSON and the pending count
 * for a plain stamp-in, a blocking geofence check and a chosen cause.
 */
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
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SelectStampCauseActivity;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.teststubs.hrportal.HrPortalErm;
import com.renvalor.teststubs.hrportal.HrPortalStamps;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;


/**
 * After a login with the attendance stamps licensed, the attendance stamp screen opened from its
 * menu choice takes a stamp-in at the device's location: stored, queued and received by the portal;
 * a cause chosen in the cause picker goes with the stamp; under a blocking geofence check only a
 * stamp inside a stamping position the screen downloaded is taken.
 */
@RunWith(AppRunner.class)
public class AttendanceStampScreenTest {

    private HrPortalStandIn portal;
    /**
     * Stamp endpoint whose recorded JSON the tests read.
     */
    private HrPortalStamps stamps;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        stamps = new HrPortalStamps().install(portal);
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        // Licenses module AP010 up to a far end date; the geofence test reads AP010's
        // configuration.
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

    /**
     * Stamps stored on the device but not yet settled by a portal answer.
     */
    private static long pendingStamps() {
        return HRStampData.countPendingRecords(IHRStamp.StampType.Attendance, "mrossi", new errorInfo());
    }

    /** Logs in, opens the attendance choice's screen with the device at 45.0 N 9.0 E. */
    private HRRealTimeAttendanceStampActivity openScreen() throws Exception {
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, login()).setup().get();
        // The menu is filled once login completes; the logout item is taken as the sign that it is
        // ready.
        waitFor(() -> home.getNavigationViewMenu().findItem(R.id.logout) != null);
        // Cleared so that the next started activity read below is the one the choice launched.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(home.getNavigationViewMenu().performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.ATTENDANCE_STAMPS), 0));
        Intent choice = shadowOf(home).getNextStartedActivity();
        assertEquals(HRRealTimeAttendanceStampActivity.class.getName(), choice.getComponent().getClassName());

        // The fix is set once before the screen is built and again after idling, so the screen, by
        // then listening, gets a current fix.
        locate(45.0, 9.0);
        HRRealTimeAttendanceStampActivity screen = Robolectric.buildActivity(HRRealTimeAttendanceStampActivity.class, choice).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        locate(45.0, 9.0);
        return screen;
    }

    /** The device's location from now on. */
    private static void locate(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so that location requests are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // updates come at most once a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The elapsed-realtime stamp is taken after the two-second idle, so this fix is newer than
        // the previous one.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
        // Delivers the simulated fix to the listeners on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The queued send runs as the queue service runs it, until the portal holds one stamp. */
    private void sendUntilReceived() throws InterruptedException {
        // waitFor repeats the block until it returns true, so the send is retried while the stamp
        // is still being stored or until an attempt reaches the portal.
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
            // Done when the portal holds exactly one stamp.
            return stamps.getReceived().size() == 1;
        });
    }

    @Test
    public void stampInFromTheChoiceReachesThePortal() throws Exception {
        HRRealTimeAttendanceStampActivity screen = openScreen();
        // At the default location, one tap takes a stamp-in, as the direction check below
        // confirms.
        screen.findViewById(R.id.hr_main_action).performClick();
        sendUntilReceived();

        JSONObject received = stamps.getReceived().get(0);
        assertEquals(IHRStamp.Direction.Enter.getAppCode(), received.getInt("direction"));
        // Zero pending shows that the portal's answer was written back to the stored stamp.
        assertEquals(0, pendingStamps());
    }

    @Test
    public void stampIsTakenOnlyInsideADownloadedPosition() throws Exception {
        // Position GATE-A of radius 150 centred at 45.0 N 9.0 E.
        new HrPortalErm().install(portal).addPosition("GATE-A", "Main gate", 45.0, 9.0, 150);
        // the employee's blocking geofence check comes with the login's user info
        portal.setEmployeeChecks("mrossi", "C1", "E7", HRModuleConfigStamps.CHECK__NONE, HRModuleConfigStamps.CHECK__BLOCKING,
                HRModuleConfigStamps.CHECK__NONE, true);
        HRRealTimeAttendanceStampActivity screen = openScreen();
        // the positions download the screen started reaches the module's configuration
        HRModuleConfigStamps config = (HRModuleConfigStamps) AppConfiguration.getModel().getModule("AP010").getModuleConfig();
        // Waits until the downloaded position matches the device's location, so the check has
        // something to match before the taps.
        waitFor(() -> config.getPositionFor(new GeoPoint(45.0, 9.0)) != null);

        // 45.1 N 9.1 E is about 0.1 degrees of latitude (some 11 km) from the position, so the
        // blocking check refuses the stamp and nothing is stored.
        locate(45.1, 9.1);
        screen.findViewById(R.id.hr_main_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pendingStamps());

        // Back at the position's centre, the same tap is accepted and sent.
        locate(45.0, 9.0);
        screen.findViewById(R.id.hr_main_action).performClick();
        sendUntilReceived();
        // The received latitude is the device's fix, to within 1e-6.
        assertEquals(45.0, stamps.getReceived().get(0).getDouble("latitude"), 1e-6);
    }

    @Test
    public void causeChosenGoesWithTheStamp() throws Exception {
        // a cause held on the device (nothing in the app downloads them)
        errorInfo info = new errorInfo();
        DbStatement insert = DbSelector.get().createStatement();
        // C01 is the only cause on the device, so it becomes the first row in the picker.
        insert.setSqlString("insert into tanda_stamp_causes(cause_id, description) values('C01', 'Medical visit')");
        insert.executeUpdateDelete(info);
        assertTrue(info.toString(), info.isAllOk());
        HRRealTimeAttendanceStampActivity screen = openScreen();
        TextInputLayout cause = screen.findViewById(R.id.stamp_cause_label);
        // Waits for the cause field to show before clicking its icon.
        waitFor(() -> cause.getVisibility() == View.VISIBLE);

        // the cause picker is opened from the field and the cause chosen
        shadowOf(screen).clearNextStartedActivities();
        // The text field's end icon opens the cause picker.
        cause.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        Intent causes = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectStampCauseActivity.class.getName(), causes.getComponent().getClassName());
        SelectStampCauseActivity picker = Robolectric.buildActivity(SelectStampCauseActivity.class, causes).setup().get();
        // Lets the list fill before its first row, C01, is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(R.id.selectable_items_list)).getChildAt(0).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is handed to the screen directly.
        shadowOf(screen).receiveResult(causes, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The screen shows the chosen cause's description.
        assertEquals("Medical visit", ((TextView) screen.findViewById(R.id.stamp_cause_value)).getText().toString());

        screen.findViewById(R.id.hr_main_action).performClick();
        sendUntilReceived();
        // The stamp carries the cause id, not its description.
        assertEquals("C01", stamps.getReceived().get(0).getString("cause"));
    }
}
