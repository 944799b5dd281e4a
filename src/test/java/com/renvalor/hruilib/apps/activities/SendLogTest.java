/*
 * Writes one error line to the app's log, sends the log from UserNotAllowedActivity, and checks
 * where it ends up. Log writing is turned on and LogManager started before the line is logged. The
 * send button is clicked and the test polls until the activity finishes, while the account
 * servlets on the portal collect the uploaded files. The test then checks that the upload stored
 * under the log file's name holds the line, that the button is disabled and which screen is
 * started next.
 */
package com.renvalor.hruilib.apps.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renvalor.commonobjects.logger.LogManager;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalAccount;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The user not allowed sends the app's log file to the portal, then takes the route to the login.
 */
@RunWith(AppRunner.class)
public class SendLogTest {

    /**
     * The account servlets installed on the portal record the log files they receive, keyed by
     * file name.
     */
    private HrPortalStandIn portal;
    private HrPortalAccount account;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        account = new HrPortalAccount().install(portal);
        // The app's site settings point at this portal with the user added above, so the send goes
        // to it.
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    @Test
    public void logReachesThePortalThenTheLogin() throws Exception {
        // the user has turned the log on in the settings: the file is written from the next start
        ZPrefsContext.get().setWriteLog(true);
        // start is called only after setWriteLog(true); getLogFile then names the file whose
        // upload is checked.
        LogManager.get().start(RuntimeEnvironment.getApplication());
        Logger.LogError("SendLogTest", "line for the support");
        File log = LogManager.get().getLogFile();

        UserNotAllowedActivity activity = Robolectric.buildActivity(UserNotAllowedActivity.class,
                UserNotAllowedActivity.getUserNotAllowedIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        activity.findViewById(R.id.send_log_button).performClick();
        // Polls at most 200 times with a 25 ms sleep each, about 5 s in all, idling the main
        // looper every round so work posted from the upload runs; the loop stops as soon as the
        // activity is finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the screen never finishes, the failure message shows the text of the latest toast.
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), activity.isFinishing());
        byte[] received = account.getLogFiles().get(log.getName());
        assertTrue(new String(received, StandardCharsets.UTF_8).contains("line for the support"));
        // The send button is left disabled after the send.
        assertFalse(activity.findViewById(R.id.send_log_button).isEnabled());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // on a fresh install the login route shows the new-installation onboarding first
        String started = next.getComponent().getClassName();
        assertTrue(started, started.equals(LoginActivity.class.getName())
                || started.equals(com.renvalor.hruilib.onboarding.activities.VersionChangesOnboardingActivity.class.getName()));
    }
}
