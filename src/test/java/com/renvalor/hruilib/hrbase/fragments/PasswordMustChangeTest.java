package com.renvalor.hruilib.hrbase.fragments;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.apps.activities.UserNotAllowedActivity;
import com.renvalor.hruilib.preferences.HREnableBiometricActivity;
import com.renvalor.teststubs.hrportal.HrPortalAccount;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * A password the site says must change: the login screen asks for a new one, checks the input,
 * changes it on the HR portal stand-in and signs in with it.
 */
@RunWith(AppRunner.class)
public class PasswordMustChangeTest {

    private HrPortalStandIn portal;
    /**
     * Kept so the test can read the portal's own record of the account, its password and its flag.
     */
    private HrPortalStandIn.User user;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        user = portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        // Set before any login, so the first sign-in already meets the flag.
        user.mustChangePassword = true;
        new HrPortalAccount().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Types the current, new and confirmation passwords into the dialog and presses its positive
     * button, where the dialog's input checks run.
     */
    private static void fill(AlertDialog dialog, String current, String newPassword, String confirm) {
        ((EditText) dialog.findViewById(R.id.change_password_current)).setText(current);
        ((EditText) dialog.findViewById(R.id.change_password_new)).setText(newPassword);
        ((EditText) dialog.findViewById(R.id.change_password_confirm)).setText(confirm);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void mustChangePasswordChangesItOnThePortalAndSignsIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("mrossi");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A toast with the must-change text accompanies the dialog.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.must_change_password), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // the code's own check: the new password typed twice differently stays in the dialog
        fill(dialog, "secret", "newpass1", "newpass2");
        // Lets the click's work finish before the dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.passwords_do_not_match),
                String.valueOf(((TextInputLayout) dialog.findViewById(R.id.change_password_confirm_layout)).getError()));
        // The portal still holds the old password, so the mismatch was stopped before any change
        // reached it.
        assertEquals("secret", user.password);

        fill(dialog, "secret", "newpass1", "newpass1");
        // The dialog closes only once the change has gone through; afterwards the portal holds the
        // new password and no longer asks for a change.
        waitFor(() -> !dialog.isShowing());
        assertEquals("newpass1", user.password);
        assertFalse(user.mustChangePassword);

        // signed in again with the new password
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The biometric offer may come first; cancelling it lets the login go on to the screen
        // that follows it.
        if (HREnableBiometricActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // With only a user and a subject set up, and no employee or module, the sign-in ends on
        // the not-allowed screen.
        assertEquals(UserNotAllowedActivity.class.getName(), next.getComponent().getClassName());
        // The remembered site password is updated to the new one.
        assertEquals("newpass1", ZPrefsContext.get().getSitePassword());
    }
}
