/*
 * Drives a screen through pause, stop and resume with its leaving time moved back by reflection,
 * and checks that the session expired dialog appears only after the longer absence. The test also
 * checks that the dialog's OK button starts an intent leading to the login screen and finishes the
 * screen. leftMinutesAgo is called after stop, so any leaving time that stop records is
 * overwritten before resume checks it.
 */
package com.renvalor.hruilib.hrbase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.hrbase.helpers.UserSessionHelper;
import com.renvalor.hruilib.preferences.HREnableBiometricActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * A screen left for longer than the session allows shows the session expired dialog on its
 * return, and the dialog leads to the login; a short absence shows nothing.
 */
@RunWith(AppRunner.class)
public class SessionExpiryTest {

    /**
     * Writes the static field (hence the null target) as now minus the given minutes; the long
     * literal keeps the product in long arithmetic, so 11 minutes becomes 660000 ms.
     */
    private static void leftMinutesAgo(int minutes) throws Exception {
        Field left = UserSessionHelper.class.getDeclaredField("userIsLeavingTimestamp");
        left.setAccessible(true);
        left.setLong(null, System.currentTimeMillis() - minutes * 60_000L);
    }

    /**
     * Runs pending main-looper work so that a dialog fragment shown on resume is attached, then
     * finds it by tag; null means no dialog was shown.
     */
    private static DialogFragment dialog(HRActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sessionExpiredFragment");
    }

    @Test
    public void afterTheAllowedTimeAwayTheDialogLeadsToTheLogin() throws Exception {
        // Starts without a leaving time left over from another test.
        UserSessionHelper.INSTANCE.clearSession();
        ActivityController<HREnableBiometricActivity> controller = Robolectric.buildActivity(HREnableBiometricActivity.class).setup();
        HREnableBiometricActivity activity = controller.get();
        assertNull(dialog(activity));

        controller.pause().stop();
        // Nine minutes away shows no dialog and eleven does, so the allowed time lies between the
        // two.
        leftMinutesAgo(9);
        controller.restart().start().resume();
        assertNull(dialog(activity));

        controller.pause().stop();
        leftMinutesAgo(11);
        controller.restart().start().resume();
        DialogFragment expired = dialog(activity);
        assertTrue(expired != null && expired.getDialog().isShowing());

        // OK starts the next screen, which may be the login screen itself or an intent that
        // carries it in its extras.
        expired.getDialog().findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(leadsTo(next, LoginActivity.class));
        assertTrue(activity.isFinishing());
    }

    /** The intent opens the screen, directly or after the onboarding that carries it. */
    private static boolean leadsTo(Intent intent, Class<?> screen) {
        if (intent == null)
            return false;
        // An intent with no explicit component matches only through its extras.
        if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName()))
            return true;
        // Recurses into every Intent-valued extra, so a chain of wrapping intents of any depth is
        // searched.
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                if (intent.getExtras().get(key) instanceof Intent && leadsTo((Intent) intent.getExtras().get(key), screen))
                    return true;
        return false;
    }
}
