package com.renvalor.hruilib.GTL.activities;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrobjects.HRMultiQuickStampsSession;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.hruilib.GTL.fragments.HRAbsProductionRealTimeStampFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.views.HREntityTupleView;
import com.renvalor.hruilib.apps.activities.HRStampsEntityEmployeeActivity;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.teststubs.hrportal.HrPortalStamps;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/**
 * The multi quick screen, opened from its choice after a login with AP401 licensed: the line is
 * read from its QR code (the user's employee and the line come from the GTL configuration
 * download), the begin collects people by their badges (read by NFC, resolved by the
 * portal), the save stores and sends their stamps; the activity summary then lists them.
 */
@RunWith(AppRunner.class)
public class MultiQuickScreenTest {

    private HrPortalStandIn portal;
    private HrPortalStamps stamps;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        stamps = new HrPortalStamps().install(portal);
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", "AP401", "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
        // The known badge: the NFC tag id bytes 04 A1 B2 C3 sent below must resolve to this
        // person, E8.
        stamps.addBadge("04A1B2C3", "C1", "E8", "S8", "LUCA", "BIANCHI");
        // L1 is the company's only entity, so it is the line the configuration offers and the QR
        // code must name.
        stamps.addEntity("C1", 0, "L1", "LINE 1");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private Intent loginAndChoose() throws Exception {
        HomeDashboardActivity home = ScreenSteps.home(portal.getUrl());
        // Cleared so the next started activity read below is the one the choice starts, not one
        // left over from login.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(home.getNavigationViewMenu().performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.PRODUCTION_STAMPS_MULTI_QUICK), 0));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void peopleReadByBadgeAreSavedSentAndSummarized() throws Exception {
        Intent choice = loginAndChoose();
        assertEquals(HRRealTimeStampMultiQuickActivity.class.getName(), choice.getComponent().getClassName());
        // the screen downloads the GTL configuration (the user stamps for AP401 as E7, the line L1 is
        // the company's only entity) and is built again on it
        ActivityController<HRRealTimeStampMultiQuickActivity> controller = Robolectric.buildActivity(HRRealTimeStampMultiQuickActivity.class, choice).setup();
        // The tuple is set only once the configuration is downloaded and the screen rebuilt; the
        // activity is taken after this wait.
        waitFor(() -> ((HREntityTupleView) controller.get().findViewById(R.id.tuple_view)).getTuple() != null);
        HRRealTimeStampMultiQuickActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        HRAbsProductionRealTimeStampFragment stampFragment = (HRAbsProductionRealTimeStampFragment) screen.getSupportFragmentManager().findFragmentByTag("realTimeStampFragment");
        // Stands in for the QR scanner returning the line code in the zxing SCAN_RESULT extra.
        stampFragment.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "L1"));
        shadowOf(Looper.getMainLooper()).idle();

        // begin: the panel that collects people opens
        screen.findViewById(R.id.hr_main_action).performClick();
        // Runs the posted fragment transaction so the receiver fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("HRRealTimeStampMultiQuickStampReceiverFragment") != null);

        // an unknown badge adds nobody, a known one adds its person
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x0F}));
        // The one-byte id before matches no badge, so a count of exactly one shows it added
        // nobody.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}));
        // Waited for because the badge is resolved by the portal off the main thread.
        waitFor(() -> HRMultiQuickStampsSession.get().getStamps().size() == 1);
        assertEquals("E8", HRMultiQuickStampsSession.get().getStamps().get(0).getEmpIdent().getEmpId());

        // save: stored, queued and sent
        screen.findViewById(R.id.hr_main_action).performClick();
        // Drains every queued send task as the queue service would, retried until the portal holds
        // the single stamp.
        waitFor(() -> {
            errorInfo ei = new errorInfo();
            HRQueueTask task = new HRQueueTask();
            DbIteratorContainer tasks = new DbIteratorContainer();
            while (task.iterateTasks(tasks, ei)) {
                HRWS_GTL_SendStamps sender = new HRWS_GTL_SendStamps();
                sender.LoadWebserviceParameters(task, ei);
                sender.ExecuteWebserviceCall(ei);
                sender.ExecuteWebserviceProcessData(ei);
            }
            return stamps.getReceived().size() == 1;
        });
        assertEquals("E8", stamps.getReceived().get(0).getString("IDEMPLOY"));
        // Saving empties the session, so a later begin starts with nobody.
        assertEquals(0, HRMultiQuickStampsSession.get().getStamps().size());

        // the activity summary of the day lists the person on the line
        HRStampsEntityEmployeeActivity summary = Robolectric.buildActivity(HRStampsEntityEmployeeActivity.class).setup().get();
        waitFor(() -> {
            RecyclerView list = summary.findViewById(R.id.recycler_view);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
    }
}
