/*
 * Drives first-time configuration and password login through the real activities against a portal
 * served by HrPortalStandIn, then reads back what the app stored. Each test gets a fresh portal
 * with one user, subject, employee, unlicensed module, portal info and language, and the portal is
 * closed afterwards. Background work runs on real threads, so the tests poll with waitFor before
 * checking started intents or toasts. Started intents are checked through leadsTo, because a
 * screen may arrive wrapped inside an onboarding intent. The notify-token tests call the
 * web-service classes directly with site credentials placed in ZPrefsContext.
 */
package com.renvalor.hrobjects.authentication;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider.AuthenticationResult;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.apps.activities.UserNotAllowedActivity;
import com.renvalor.hruilib.preferences.HREnableBiometricActivity;
import com.renvalor.hruilib.preferences.HRFirstTimeConfigActivity;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * First-time configuration and password login against the HR portal stand-in, through the app's
 * screens (behind the launcher's expiry check).
 */
@RunWith(AppRunner.class)
public class PortalLoginTest {

    /**
     * A new portal per test, filled in startPortal and closed in stopPortal, so no test sees
     * another's requests or devices.
     */
    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        // User id 42 is the value later checked against the stored HRUser and used in the SQL
        // reads.
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.addModule("mrossi", "AP010");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    private static HRFirstTimeConfigActivity configure(String url) {
        // setup() runs the activity through its lifecycle. getNextStartedActivity removes each
        // intent it returns, so the empty loop empties the queue, and later checks see only
        // intents started after saving.
        HRFirstTimeConfigActivity activity = Robolectric.buildActivity(HRFirstTimeConfigActivity.class).setup().get();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the onboarding of the version's changes, shown over the configuration
        }
        // Switches to manual entry so that the URL and environment fields can be filled and saved.
        activity.findViewById(R.id.doUseOtherMethod).performClick();
        ((EditText) activity.findViewById(R.id.serverUrlEditText)).setText(url);
        ((EditText) activity.findViewById(R.id.environmentEditText)).setText("PROD");
        activity.findViewById(R.id.doSaveConfig).performClick();
        return activity;
    }

    @Test
    public void firstTimeConfigurationChecksTheSite() throws Exception {
        // An empty URL leaves an error on the URL field and starts no screen.
        HRFirstTimeConfigActivity empty = configure("");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) empty.findViewById(R.id.serverUrlLayout)).getError());
        assertEquals(null, shadowOf(empty).getNextStartedActivity());

        HRFirstTimeConfigActivity good = configure(portal.getUrl());
        // Saving a good URL checks the site in the background, so the test waits for a started
        // intent before taking it.
        waitFor(() -> shadowOf(good).peekNextStartedActivity() != null);
        assertTrue(leadsTo(shadowOf(good).getNextStartedActivity(), LoginActivity.class));
        assertTrue(good.isFinishing());
        // On success the URL is kept in ZPrefsContext and the first request the portal saw went to
        // the servlet checked here.
        assertEquals(portal.getUrl(), ZPrefsContext.get().getSiteUrl());
        assertEquals("usws_fwbmocheckuserauth", portal.getRequests().get(0).servlet);
    }

    private LoginActivity login(String password) {
        // The site is saved before the login screen is built, so the screen finds it at start.
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().SaveSiteDataToSP();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("mrossi");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void wrongPasswordShowsTheMessageAndRightOneStoresTheUser() throws Exception {
        LoginActivity wrong = login("nope");
        // A failed login is reported only by a toast, and no user row is created for the username.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());
        assertFalse(new HRUser().fillByUsername("mrossi", new errorInfo()));

        LoginActivity right = login("secret");
        waitFor(() -> shadowOf(right).peekNextStartedActivity() != null);
        // the app offers to save the credentials for biometric sign-in; declined, the routing
        // goes on: no licensed module, no choice
        Intent biometric = shadowOf(right).getNextStartedActivity();
        // A successful online login first opens the biometric offer. Cancelling it and idling the
        // main looper lets the routing continue to the not-allowed screen.
        assertEquals(HREnableBiometricActivity.class.getName(), biometric.getComponent().getClassName());
        shadowOf(right).receiveResult(biometric, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leadsTo(shadowOf(right).getNextStartedActivity(), UserNotAllowedActivity.class));

        // stored as the portal sent them: user, subject, employee, the unlicensed module
        HRUser user = new HRUser();
        assertTrue(user.fillByUsername("mrossi", new errorInfo()));
        assertEquals(42, user.getUserId());
        assertEquals("E7", value("select emp_id from employees where company_sbj_id = 'C1' and subject_id = 'S1'"));
        // The surname sent in capitals is read back with only its first letter upper-case.
        assertEquals("Rossi", value("select surname from subjects where user_id = 42"));
        assertEquals("2", value("select license_status from user_modules where user_id = 42 and module_id = 'AP010'"));
        assertEquals(1234, com.renvalor.hrobjects.app.HRPrefsContext.get().getCustomerId());
        // The login registered this device with the portal under the app's device id.
        assertTrue(portal.getDevices().containsKey(ZPrefsContext.get().getDeviceId()));

        // offline re-login from the login screen with the stored credentials: the portal is gone
        portal.close();
        LoginActivity offline = login("secret");
        waitFor(() -> shadowOf(offline).peekNextStartedActivity() != null);
        Intent next = shadowOf(offline).getNextStartedActivity();
        if (HREnableBiometricActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(offline).receiveResult(next, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(offline).getNextStartedActivity();
        }
        assertTrue(leadsTo(next, UserNotAllowedActivity.class));
        assertEquals(AuthenticationStatus.OFFLINE, HRAppBasket.get().getAuthStatus());
        // getLatestToast is already set by earlier toasts, so a new one is detected by comparing
        // the shown count.
        int toasts = ShadowToast.shownToastCount();
        login("bad");
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wrong_credentials), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notifyTokensReachThePortalIntact() {
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
        String device = ZPrefsContext.get().getDeviceId();
        // protobuf in base64 inside a form field, and a plain field with the form's own characters
        errorInfo info = new errorInfo();
        // The new protobuf call and the older HRWS_ERM_SetNotifyToken call both store into the
        // portal's token map keyed by device id, so the second value replaces the first.
        new com.renvalor.hrobjects.ws.HRwsERMSetNotifyToken(1, "tok+/=&é").execute(info);
        assertTrue(info.toString(), info.isAllOk());
        assertEquals("tok+/=&é", portal.getNotifyTokens().get(device));

        com.renvalor.hrobjects.webservices.HRWS_ERM_SetNotifyToken old = new com.renvalor.hrobjects.webservices.HRWS_ERM_SetNotifyToken();
        // The same errorInfo is reused across calls, so isAllOk also covers every earlier call.
        old.PrepareCall("a b&c=d", info);
        old.ExecuteWebserviceMobile(info);
        assertTrue(info.toString(), info.isAllOk());
        assertEquals("a b&c=d", portal.getNotifyTokens().get(device));

        // a KO answer becomes a typed error
        ZPrefsContext.get().setSitePassword("bad");
        new com.renvalor.hrobjects.ws.HRwsERMSetNotifyToken(1, "x").execute(info);
        // With a bad password, the typed result is read back from the errorInfo.
        assertEquals(AuthenticationResult.WrongCredentials, AuthenticationResult.getAuthenticationResult(info));
    }

    @Test
    public void notifyTokenCarriesAHalfHourWestOffset() throws Exception {
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            // America/St_Johns is three and a half hours behind UTC in winter and two and a half
            // in summer, hence the pattern. The previous default zone is restored in finally so
            // later tests keep it.
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/St_Johns"));
            errorInfo info = new errorInfo();
            new com.renvalor.hrobjects.ws.HRwsERMSetNotifyToken(1, "tok").execute(info);
            assertTrue(info.toString(), info.isAllOk());
            // The raw operation the portal stored for this device is parsed as the protobuf
            // parameter, to read the offset the app sent.
            String sent = com.renvalor.hrprotobuf.erm.HrWsErmSendNotifyToken.SendNotifyTokenParameter
                    .parseFrom(portal.getNotifyTokenOperation(ZPrefsContext.get().getDeviceId())).getDeviceTimezone();
            assertTrue(sent, sent.matches("-0[23]:30"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** The intent opens the screen, directly or after the onboarding that carries it. */
    private static boolean leadsTo(Intent intent, Class<?> screen) {
        // An intent leads to the screen if its component names it or if any extra holds an intent
        // that does, checked recursively through nested extras.
        if (intent == null)
            return false;
        if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName()))
            return true;
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                if (intent.getExtras().get(key) instanceof Intent && leadsTo((Intent) intent.getExtras().get(key), screen))
                    return true;
        return false;
    }

    /**
     * Runs a query and returns column 0 of its first row, or "" by default, closing the select
     * afterwards.
     */
    private static String value(String sql) {
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(sql);
        errorInfo info = new errorInfo();
        assertTrue(select.select(info));
        String v = select.getValue(0, "");
        select.close(info);
        return v;
    }
}
