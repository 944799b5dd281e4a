/*
 * Changes the documents PIN through HRPinChangeActivity against HrPortalStandIn. An
 * HrPortalAccount is installed to hold the encoded PIN and record calls to the documents servlet.
 * Setup authenticates with HRAuthenticationProvider and registers the credentials in HRAppBasket,
 * so the screen's call runs as that logged user. The test first shows that a confirmation
 * differing from the new PIN is refused by the screen without a call, then that a matching pair
 * stores the new encoded PIN and closes the screen.
 */
package com.renvalor.hruilib.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.app.HRLCGEncoder;
import com.renvalor.hrobjects.authentication.HRAuthenticationProvider;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalAccount;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZUserCredentialProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The documents PIN changed from HRPinChangeActivity (ERM_ChangePinTask) on the portal stand-in,
 * after the screen's own check of the confirmation.
 */
@RunWith(AppRunner.class)
public class PinChangeTest {

    private HrPortalStandIn portal;
    /**
     * Holds the PIN the portal compares against and the documents calls it has received.
     */
    private HrPortalAccount account;

    @Before
    public void login() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.addModule("mrossi", "AP015");
        account = new HrPortalAccount().install(portal);
        // The portal keeps the PIN in HRLCGEncoder form, so the current PIN typed later, 1234,
        // must match this stored value.
        account.setEncodedPin(HRLCGEncoder.encode("1234"));
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");

        HRAuthenticationProvider provider = new HRAuthenticationProvider(RuntimeEnvironment.getApplication());
        provider.setUserCredentials(new ZUserCredentialProvider("mrossi", "secret").getUserCredentials());
        // Any later portal call from the screen needs this sign-in, so a failure stops the test
        // here.
        assertEquals(AuthenticationResult.Success, provider.authenticate());
        errorInfo err = new errorInfo();
        // err collects any failure of setting the logged user; its text becomes the message if
        // isAllOk is false.
        HRAppBasket.get().setLoggedUser(provider.getUserCredentials(), err);
        assertTrue(err.toString(), err.isAllOk());
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private static void type(HRPinChangeActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void mismatchIsRefusedAndTheNewPinReachesThePortal() throws Exception {
        HRPinChangeActivity activity = Robolectric.buildActivity(HRPinChangeActivity.class).setup().get();
        type(activity, R.id.current_pin_edit_text, "1234");
        type(activity, R.id.new_pin_edit_text, "5678");
        // 5679 differs from the new PIN 5678 only in its last digit, and the screen itself must
        // catch the mismatch.
        type(activity, R.id.confirm_new_pin_edit_text, "5679");
        activity.findViewById(R.id.change_pin_button).performClick();
        assertEquals(activity.getString(R.string.pin_match_error), ShadowToast.getTextOfLatestToast());
        // Zero documents calls proves the refused attempt never reached the portal.
        assertEquals(0, account.getReceived(HrPortalAccount.SERVLET_DOCUMENTS).size());

        type(activity, R.id.confirm_new_pin_edit_text, "5678");
        activity.findViewById(R.id.change_pin_button).performClick();
        String success = activity.getString(R.string.pin_change_success);
        // The change completes in the background. The loop idles the main looper every 25 ms, up
        // to 200 times (about 5 seconds), until the success toast appears.
        for (int i = 0; i < 200 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        // Compared in encoded form, since that is how the account stores it.
        assertEquals(HRLCGEncoder.encode("5678"), account.getEncodedPin());
        assertTrue(activity.isFinishing());
    }
}
