/*
 * Drives the production stamp screen end to end against a local HrPortalStandIn. Each test logs in
 * through loginAndChoose and opens the screen with openScreen. It then feeds QR results straight
 * into the stamp fragment's onActivityResult, presses the main action, and calls sendUntilReceived
 * to drain the local stamp queue until the portal's received list reaches the expected size.
 * Received stamps are JSON objects checked field by field, and line pulls the first entity code
 * out of a stamp's tuple. The portal and its stamps stub are created before each test and closed
 * after it.
 */
package com.renvalor.hruilib.GTL.activities;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.hruilib.GTL.fragments.HRAbsProductionRealTimeStampFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.views.HREntityTupleView;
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
import org.robolectric.android.controller.ActivityController;


/**
 * The single production stamp screen, opened from its choice after a login with AP400 licensed,
 * downloads the GTL configuration: the line read from its QR code, a begin and then an end on it
 * are stored and sent with their tuple, the end with the quantity, notes and attendance its
 * production settings ask for; a favourite chosen in the favourites picker fills the tuple.
 */
@RunWith(AppRunner.class)
public class ProductionStampScreenTest {

    /**
     * Serves login, licences and the GTL configuration to the app; it is closed in stopPortal
     * after every test.
     */
    private HrPortalStandIn portal;
    /**
     * Stamp-side stub installed on the portal: the tests give it lines and production settings,
     * and read back through getReceived the stamps the portal was sent.
     */
    private HrPortalStamps stamps;

    /**
     * Only AP400 is licensed, so the production stamp choice and its configuration are what the
     * login brings. Two lines are registered so the favourite test can read a line other than the
     * one it saves.
     */
    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        stamps = new HrPortalStamps().install(portal);
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", "AP400", "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
        stamps.addEntity("C1", 0, "L1", "LINE 1");
        // L2 exists only so that favouriteChosenFillsTheTupleOfTheStamp can scan a second line
        // after saving L1 as a favourite.
        stamps.addEntity("C1", 0, "L2", "LINE 2");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Opens the choice's screen: it downloads the GTL configuration (the user stamps for AP400 as
     * E7, the lines L1 and L2) and is built again on it.
     */
    private HRRealTimeProductionStampActivity openScreen() throws Exception {
        // setup() takes the activity through create, start and resume with the intent the menu
        // choice produced, as if the home screen had launched it.
        ActivityController<HRRealTimeProductionStampActivity> controller = Robolectric.buildActivity(HRRealTimeProductionStampActivity.class, loginAndChoose()).setup();
        // The tuple view has no tuple until the screen has been rebuilt on the downloaded
        // configuration, so this wait comes before any view lookup. The idle then runs the
        // main-looper tasks that rebuild posted.
        waitFor(() -> ((HREntityTupleView) controller.get().findViewById(R.id.tuple_view)).getTuple() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // get() is read after the wait and returns the activity instance the controller drives.
        return controller.get();
    }

    /** Logs in and takes the production stamp choice. */
    private Intent loginAndChoose() throws Exception {
        HomeDashboardActivity home = ScreenSteps.home(portal.getUrl());
        // The started-activity queue is cleared first, so getNextStartedActivity below returns the
        // activity the menu action started and not one left over from login.
        shadowOf(home).clearNextStartedActivities();
        // performIdentifierAction returns false when no menu item handles that id, and assertTrue
        // then fails the test before any intent is read.
        assertTrue(home.getNavigationViewMenu().performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.PRODUCTION_STAMPS), 0));
        Intent choice = shadowOf(home).getNextStartedActivity();
        // The component check turns a wrong or missing choice into a clear failure here, instead
        // of a failure deep inside openScreen.
        assertEquals(HRRealTimeProductionStampActivity.class.getName(), choice.getComponent().getClassName());
        return choice;
    }

    /** Runs the queued sends as the queue service does, until the portal holds the count. */
    private void sendUntilReceived(int count) throws InterruptedException {
        // On each pass of the waited lambda, every task still in the local queue goes through the
        // GTL send web service in the order load parameters, call, process data.
        waitFor(() -> {
            errorInfo ei = new errorInfo();
            HRQueueTask task = new HRQueueTask();
            // A new task and iterator container are made on each pass, so every pass walks the
            // queue from its start.
            DbIteratorContainer tasks = new DbIteratorContainer();
            while (task.iterateTasks(tasks, ei)) {
                HRWS_GTL_SendStamps sender = new HRWS_GTL_SendStamps();
                sender.LoadWebserviceParameters(task, ei);
                sender.ExecuteWebserviceCall(ei);
                sender.ExecuteWebserviceProcessData(ei);
            }
            // The test uses == count and not >= count, so a stamp beyond the expected number keeps
            // the wait from passing.
            return stamps.getReceived().size() == count;
        });
    }

    /**
     * Reads tuple.entities[0].code. JSONObject throws JSONException if any of these keys is
     * missing, and the test then fails.
     */
    private static String line(JSONObject stamp) throws Exception {
        return stamp.getJSONObject("tuple").getJSONArray("entities").getJSONObject(0).getString("code");
    }

    @Test
    public void beginAndEndOnTheLineAreStoredAndSent() throws Exception {
        // These settings turn the discarded quantity off, turn notes on, and turn end attendance
        // on and preset it. The visibility asserts after the end scan and the has_attendance flag
        // of the end stamp follow from them.
        stamps.setProductionSetting("production_qty_discarded", false);
        stamps.setProductionSetting("production_notes", true);
        stamps.setProductionSetting("production_end_attendance", true);
        stamps.setProductionSetting("preset_production_end_attendance", true);
        HRRealTimeProductionStampActivity screen = openScreen();
        HRAbsProductionRealTimeStampFragment fragment = (HRAbsProductionRealTimeStampFragment) screen.getSupportFragmentManager().findFragmentByTag("realTimeStampFragment");
        // Simulates the QR scanner returning "L1" under IntentIntegrator's request code, so no
        // camera is involved. The idle then lets the screen apply the result.
        fragment.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "L1"));
        shadowOf(Looper.getMainLooper()).idle();

        // begin (the first production type)
        screen.findViewById(R.id.hr_main_action).performClick();
        // A count of 1 means the begin stamp alone has reached the portal.
        sendUntilReceived(1);
        JSONObject begin = stamps.getReceived().get(0);
        // The operation is sent as the numeric app code of the enum constant, so it is read with
        // getInt.
        assertEquals(IHRStamp_Production.StampOperation.Start.getAppCode(), begin.getInt("operation"));
        assertEquals("E7", begin.getString("IDEMPLOY"));
        assertEquals("L1", line(begin));

        // end, on the line read again, with the quantity worked and notes
        ((ViewGroup) screen.findViewById(R.id.productionToggle)).getChildAt(1).performClick();
        // After the toggle switches to end, the line is scanned again; the end form only shows its
        // fields once a line is read.
        fragment.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "L1"));
        shadowOf(Looper.getMainLooper()).idle();
        // With production_qty_discarded off the discarded quantity field is GONE, and with
        // production_notes on the notes field is VISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.qtValue_discarded).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.prod_notes_value).getVisibility());
        ((EditText) screen.findViewById(R.id.qtValue)).setText("12.5");
        ((EditText) screen.findViewById(R.id.prod_notes_value)).setText("Line stopped");
        // Pressing the main action sends the second stamp, so the expected count is now 2: begin
        // and end.
        screen.findViewById(R.id.hr_main_action).performClick();
        sendUntilReceived(2);
        JSONObject end = stamps.getReceived().get(1);
        assertEquals(IHRStamp_Production.StampOperation.End.getAppCode(), end.getInt("operation"));
        assertEquals("L1", line(end));
        // The text "12.5" typed into qtValue comes back as a JSON double and is compared within
        // 1e-6.
        assertEquals(12.5, end.getDouble("worked_quantity"), 1e-6);
        assertEquals("Line stopped", end.getString("notes"));
        // The test never touches an attendance control, so true here comes from end attendance
        // being enabled and preset.
        assertTrue(end.getBoolean("has_attendance"));
    }

    /** The first EditText under the view. */
    private static EditText editText(View view) {
        // Searches depth first in pre-order: the view itself, then each child in index order. The
        // first EditText met is returned.
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A match inside an earlier child returns at once, so it wins over any EditText in
                // later siblings.
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        // Reached for a leaf that is not an EditText and for a group with no EditText anywhere
        // below it.
        return null;
    }

    @Test
    public void favouriteChosenFillsTheTupleOfTheStamp() throws Exception {
        // No production settings are set in this test, so the stub's defaults apply to the begin
        // form.
        HRRealTimeProductionStampActivity screen = openScreen();
        HRAbsProductionRealTimeStampFragment fragment = (HRAbsProductionRealTimeStampFragment) screen.getSupportFragmentManager().findFragmentByTag("realTimeStampFragment");
        // L1 kept as favourite "north", then L2 read
        fragment.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "L1"));
        // doFavourites is called with L1 as the current line and shows the save dialog under the
        // tag saveFavouriteDialog in the fragment's child manager. The idle lets that fragment
        // transaction commit before the lookup below.
        fragment.doFavourites();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is cast to AlertDialog further down so that its positive button can be
        // clicked.
        Dialog nickname = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("saveFavouriteDialog")).getDialog();
        // The nickname field is found by walking the dialog's decor view, since the test holds no
        // id for it.
        editText(nickname.getWindow().getDecorView()).setText("north");
        ((AlertDialog) nickname).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // L2 is read after the favourite is saved. The final assert then expects "L1", which only
        // the chosen favourite can supply.
        fragment.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "L2"));
        shadowOf(Looper.getMainLooper()).idle();

        // the favourites are opened from the begin form and "north" is chosen
        shadowOf(screen).clearNextStartedActivities();
        ((ViewGroup) screen.findViewById(R.id.begin_end_data_and_favourites_container)).getChildAt(0).performClick(); // its main action
        // The started-activity queue was cleared just before the click, so this is the intent the
        // favourites action started.
        Intent favourites = shadowOf(screen).getNextStartedActivity();
        assertEquals(FavouritesSelectionActivity.class.getName(), favourites.getComponent().getClassName());
        // Robolectric does not launch started activities by itself, so the picker is built from
        // the captured intent. The idle lets its list fill.
        FavouritesSelectionActivity picker = Robolectric.buildActivity(FavouritesSelectionActivity.class, favourites).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(R.id.selectable_items_list)).getChildAt(0).performClick();
        // isFinishing being true shows that the tap on the first favourite ended the picker after
        // setting its result.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the screen as the result for the
        // favourites intent, as the system would after the picker finished.
        shadowOf(screen).receiveResult(favourites, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // the begin stamped carries L1
        screen.findViewById(R.id.hr_main_action).performClick();
        // Only the begin is sent, so one received stamp is expected, and its tuple must carry the
        // favourite's line.
        sendUntilReceived(1);
        assertEquals("L1", line(stamps.getReceived().get(0)));
    }
}
