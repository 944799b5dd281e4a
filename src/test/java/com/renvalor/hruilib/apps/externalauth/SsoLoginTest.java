package com.renvalor.hruilib.apps.externalauth;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.apps.activities.UserNotAllowedActivity;
import com.renvalor.hruilib.preferences.HREnableBiometricActivity;
import com.renvalor.hruilib.preferences.HRFirstTimeConfigActivity;
import com.renvalor.teststubs.hrportal.HrPortalAccount;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SSO sign-ins of the login screen against the HR portal stand-in: the certificate obtained
 * with the temporary registration token scanned from a QR code, and the site's external login
 * page in the WebView handing the token back through the "sso" bridge.
 */
@RunWith(AppRunner.class)
public class SsoLoginTest {

    private HrPortalStandIn portal;
    private HrPortalAccount account;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addModule("mrossi", "AP010");
        // The account handler records certificate requests and issues registration tokens for
        // mrossi.
        account = new HrPortalAccount().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().SaveSiteDataToSP();
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** After a login: the biometric offer (declined) then the user-not-allowed screen. */
    private static void assertLoggedIn(LoginActivity activity) throws InterruptedException {
        // The next started screen is awaited; the biometric offer may come first.
        waitFor(400, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (HREnableBiometricActivity.class.getName().equals(next.getComponent().getClassName())) {
            // Declining the offer lets the login go on to its next screen.
            shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(next.toString(), leadsTo(next, UserNotAllowedActivity.class));
        HRUser user = new HRUser();
        // The login stored the portal's user locally: mrossi, with id 42.
        assertTrue(user.fillByUsername("mrossi", new errorInfo()));
        assertEquals(42, user.getUserId());
    }

    /** The intent opens the screen, directly or after the onboarding that carries it. */
    private static boolean leadsTo(Intent intent, Class<?> screen) {
        return opened(intent, screen) != null;
    }

    /** The intent of the screen, the given one or the one the onboarding carries; null if none. */
    private static Intent opened(Intent intent, Class<?> screen) {
        if (intent == null)
            return null;
        // The intent itself opens the screen.
        if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName()))
            return intent;
        // Otherwise the first Intent found in the extras is followed, since the onboarding carries
        // the next screen there; only that first one is searched.
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                if (intent.getExtras().get(key) instanceof Intent)
                    return opened((Intent) intent.getExtras().get(key), screen);
        // Null when no intent opens the screen.
        return null;
    }

    @Test
    public void qrRegistrationTokenGetsTheCertificateAndSignsIn() throws Exception {
        account.requireSso("mrossi");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("mrossi");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();

        // the site wants SSO: the app asks for a certificate with the shipped key, it waits for approval
        waitFor(400, () -> ShadowToast.getLatestToast() != null);
        assertEquals(text(R.string.sso_cert_issue_pending_error), ShadowToast.getTextOfLatestToast());
        // Exactly one certificate request was sent.
        assertEquals(1, account.getCertificateRequests().size());
        assertTrue(SSOManager.get().isSSORequired());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sso_scan_qr_button).getVisibility());

        // the administrator's QR code: the scanner is the device, its result comes back
        activity.findViewById(R.id.sso_scan_qr_button).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertNotNull(scan);
        // The result carries the scanner's SCAN_RESULT and SCAN_RESULT_FORMAT extras, with
        // contents the portal issued as a registration for mrossi.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", account.issueSsoRegistration("mrossi")).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.sso_temporary_registration_token_inserted), ShadowToast.getTextOfLatestToast());
        assertTrue(SSOManager.get().isSSOPending());

        // the login activates the SSO (certificate stored) and signs in with the certificate's token
        activity.findViewById(R.id.login_button).performClick();
        assertLoggedIn(activity);
        assertTrue(SSOManager.get().isSSOAuthorized());
        // The count must be exactly 2; one call more or fewer to the activation servlet fails
        // here.
        assertEquals(2, portal.getRequests().stream().filter(r -> r.servlet.equals(HrPortalAccount.SERVLET_ACTIVATE_SSO)).count());
    }

    /** The scanner is the device: its result comes back to the login screen. */
    private static void scan(LoginActivity activity, String contents) {
        activity.findViewById(R.id.sso_scan_qr_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void malformedTokenAndRefusedActivationLeaveTheSsoUnauthorized() throws Exception {
        account.requireSso("mrossi");
        // as the site's first answer left it: SSO required for this user
        ZPrefsContext.get().setSiteUsername("mrossi");
        // Sets the required state directly instead of through a first login, with the username it
        // belongs to set just above.
        SSOManager.get().setRequiredStatus();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // a QR code without a key is refused and changes nothing
        scan(activity, "not-a-key");
        // The token is refused, and the SSO stays required rather than pending.
        assertEquals(text(R.string.sso_temporary_registration_token_not_valid_error), ShadowToast.getTextOfLatestToast());
        assertTrue(SSOManager.get().isSSORequired());

        // a key the portal never issued is taken, but the portal refuses its activation
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A freshly generated RSA public key, Base64 of its encoded form: well formed, but never
        // issued by the portal.
        scan(activity, Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        assertTrue(SSOManager.get().isSSOPending());
        // Counted before the click, so the wait below sees a new toast rather than the scan's.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.login_button).performClick();
        waitFor(400, () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(text(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());
        assertFalse(SSOManager.get().isSSOAuthorized());
        // Nothing was stored, so the certificate stays empty.
        assertEquals("", ZPrefsContext.get().getAuthCertSSO());
        // No screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void externalLoginPageHandsTheTokenThroughTheBridge() throws Exception {
        // IDP1 is the external login id that the page URL must carry.
        portal.setExternalLogin("IDP1");
        account.signInExternally("mrossi");
        // the first-time configuration's check of the site turns the external login on
        HRFirstTimeConfigActivity config = Robolectric.buildActivity(HRFirstTimeConfigActivity.class).setup().get();
        // Chooses to configure by hand, with a URL and an environment.
        config.findViewById(R.id.doUseOtherMethod).performClick();
        ((EditText) config.findViewById(R.id.serverUrlEditText)).setText(portal.getUrl());
        ((EditText) config.findViewById(R.id.environmentEditText)).setText("PROD");
        config.findViewById(R.id.doSaveConfig).performClick();
        waitFor(400, () -> shadowOf(config).peekNextStartedActivity() != null);
        Intent login = shadowOf(config).getNextStartedActivity();
        // the onboarding of a new installation comes in between, then the login screen it carries
        login = opened(login, LoginActivity.class);
        assertTrue(SSOManager.get().isEnabledExternalLogin());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        WebView webView = activity.findViewById(R.id.externalAuthWebView);
        // The external page's URL is loaded only after the screen starts, hence the wait.
        waitFor(400, () -> shadowOf(webView).getLastLoadedUrl() != null && shadowOf(webView).getLastLoadedUrl().contains("idSSO="));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(portal.getUrl() + "/servlet/ushp_btrustsite?idSSO=IDP1", url);

        // the WebView's engine is the device's: the page is fetched and its script's call made
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the token between the quotes: sso.onDataAuth('abc') gives abc.
        Matcher call = Pattern.compile("sso\\.onDataAuth\\('([^']+)'\\)").matcher(page);
        assertTrue(page, call.find());
        ((SsoJsInterface) shadowOf(webView).getJavascriptInterface("sso")).onDataAuth(call.group(1));

        assertLoggedIn(activity);
        // The token stored is the one handed through the bridge.
        assertEquals(call.group(1), SSOManager.get().getExternalLoginToken());
        assertEquals("mrossi", ZPrefsContext.get().getSiteUsername());
    }
}
