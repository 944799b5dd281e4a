/*
 * Drives a biometric sign-in through the real screens. A password login on one LoginActivity leads
 * to HREnableBiometricActivity, and confirming there through Robolectric's ShadowBiometricPrompt
 * turns biometrics on. A second LoginActivity then signs in with the sensor alone. Before each
 * test a fresh HrPortalStandIn gets one user and one subject, and its recorded requests show which
 * servlet the sensor login used. Site settings go through ZPrefsContext and are saved before any
 * screen opens, so the screens find them when they are created.
 */
package com.renvalor.hruilib.preferences;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.apps.activities.UserNotAllowedActivity;
import com.renvalor.hruilib.hrbase.helpers.BiometricFeatureHelper;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.time.Duration;

/**
 * Biometric sign-in: after a password login the app offers to save the credentials for it, the
 * user confirms with the sensor (the host's, Robolectric's shadow), and the next login screen
 * opened with AUTO_BIOMETRIC_PROMPT signs in with the sensor alone against the portal stand-in.
 */
@RunWith(AppRunner.class)
public class BiometricLoginTest {

    /**
     * Recreated for each test so its request log starts empty, and closed after each test.
     */
    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");
        // Persists the site URL and environment so that LoginActivity, built later, finds the site
        // already configured.
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** The intent opens the screen, directly or after the onboarding that carries it. */
    private static boolean leadsTo(Intent intent, Class<?> screen) {
        if (intent == null)
            return false;
        if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName()))
            return true;
        // Searches every extra that is itself an Intent the same way, so a target wrapped in an
        // onboarding intent at any depth is still found. A null intent ends that branch.
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                if (intent.getExtras().get(key) instanceof Intent && leadsTo((Intent) intent.getExtras().get(key), screen))
                    return true;
        return false;
    }

    @Test
    public void savedAfterPasswordLoginThenTheSensorSignsIn() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.username_edit_text)).setText("mrossi");
        ((EditText) first.findViewById(R.id.password_edit_text)).setText("secret");
        first.findViewById(R.id.login_button).performClick();
        // The login call completes off the main thread, so waitFor polls until a screen start is
        // recorded instead of asserting at once.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the recorded start, so the later read on first sees only
        // what the enable result triggers.
        Intent offer = shadowOf(first).getNextStartedActivity();
        assertEquals(HREnableBiometricActivity.class.getName(), offer.getComponent().getClassName());

        // the user saves the credentials and confirms with the sensor
        ActivityController<HREnableBiometricActivity> enable = Robolectric.buildActivity(HREnableBiometricActivity.class, offer).setup();
        enable.get().findViewById(R.id.save_biometric_button).performClick();
        // The first idle lets the click's posted work show the prompt before the shadow
        // authenticates the session. The second idle delivers the success callback.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enable.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enable.get()).getResultCode());
        assertTrue(BiometricFeatureHelper.getInstance().isBiometricEnabledByUser());
        // The enable screen's result is handed to the first login screen by hand through its
        // shadow.
        shadowOf(first).receiveResult(offer, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leadsTo(shadowOf(first).getNextStartedActivity(), UserNotAllowedActivity.class));

        // the next login screen asks for the sensor by itself; no password is typed
        int logins = portal.getRequests().size();
        // Opened with AUTO_BIOMETRIC_PROMPT set. The empty password field checked next shows that
        // no password was filled in.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra(LoginActivity.AUTO_BIOMETRIC_PROMPT, true)).setup().get();
        assertEquals("", ((EditText) next.findViewById(R.id.password_edit_text)).getText().toString());
        // Advances the main looper by 300 ms of fake time so that delayed work posted by the
        // screen, such as the automatic prompt, has run before the shadow session is
        // authenticated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertTrue(leadsTo(shadowOf(next).getNextStartedActivity(), UserNotAllowedActivity.class));
        // logins is the request count taken before this screen opened, so this index picks the
        // first request the sensor login sent.
        assertEquals("usws_fwbmologin", portal.getRequests().get(logins).servlet);
    }
}
