package com.renvalor.hruilib.hrbase.activities;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.MainActivity;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.DeepLinksPrefs;
import com.renvalor.hrobjects.appmodel.ModelChoice;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * Deep links: the site's settings come with the portal info at login; a link of the app's scheme
 * opens the launcher, whose `page` names a choice. Behind the launcher's expiry check the test
 * starts where the launcher goes next: the login screen with the page's choice as destination.
 */
@RunWith(AppRunner.class)
public class DeepLinksTest {

    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", "AP100", "2099-12-31");
        portal.addLanguage("it", "Italiano");
        // The callers list holds "Intranet", yet isCallerEnabled later matches "intranet", so
        // caller names are compared regardless of case.
        portal.setDeepLinks(new JSONObject().put("enabled", true).put("open_on_deep_link_only", true)
                .put("callers", new JSONArray().put("Intranet"))
                .put("messages", new JSONObject().put("it", "Apri dal portale")));
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** Logs in through the login screen started with the intent; returns the screen opened after it. */
    private Intent login(Intent loginIntent) throws Exception {
        // setup() takes the login screen through create, start and resume before the fields are
        // filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("mrossi");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();
        // The login answer arrives asynchronously, so the test waits until a screen has been
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A screen other than the dashboard is the biometric offer. Cancelling it and idling the
        // main looper delivers the result so the login goes on.
        if (!next.getComponent().getClassName().equals(HomeDashboardActivity.class.getName())) {
            // the offer to enable the biometric login, declined
            shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // A started intent may carry its real destination as an Intent extra. The first nested one
        // found is returned.
        for (String key : next.getExtras() != null ? next.getExtras().keySet() : java.util.Collections.<String>emptySet())
            if (next.getExtras().get(key) instanceof Intent)
                return (Intent) next.getExtras().get(key);
        return next;
    }

    @Test
    public void pageOpensItsChoiceAfterLogin() throws Exception {
        Intent loginIntent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The site URL must be saved before the login screen is built, since that screen logs in
        // against the saved site.
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().SaveSiteDataToSP();
        // Deep links are off until a login brings the site's settings.
        assertFalse(DeepLinksPrefs.get().isDeepLinkEnabled());

        // a first login stores the site's deep link settings
        login(loginIntent);
        assertTrue(DeepLinksPrefs.get().isDeepLinkEnabled());
        assertTrue(DeepLinksPrefs.get().isOpenOnDeepLinkOnly());
        assertTrue(DeepLinksPrefs.get().isCallerEnabled("intranet"));
        assertFalse(DeepLinksPrefs.get().isCallerEnabled("mail"));
        assertEquals("Apri dal portale", DeepLinksPrefs.get().getOpenOnDeepLinkOnlyErrorMessage("it"));

        // a link of the app's scheme opens the launcher
        Uri link = Uri.parse("hrsuite://open?page=" + MenuChoiceDefinitions.DASHBOARD + "&caller=Intranet");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, link), 0);
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

        // its page names the choice the launcher hands to the login screen, opened after login
        assertTrue(AppConfiguration.get().hasLinkedMenuChoice(link.getQueryParameter("page")));
        IChoice choice = AppConfiguration.get().getLinkedMenuChoice(link.getQueryParameter("page"));
        // A copy is used so the first login intent stays without a destination.
        Intent opened = login(new Intent(loginIntent).putExtra(LoginActivity.SUCCESS_DESTINATION_TAG, choice.getChoiceCode()));
        assertEquals(HomeDashboardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MenuChoiceDefinitions.DASHBOARD, opened.getStringExtra(ModelChoice.EXTRA_CHOICE_CODE));

        // an unknown page names no choice: the launcher, opened on deep links only, shows its
        // "page not specified" error instead of a screen
        assertFalse(AppConfiguration.get().hasLinkedMenuChoice("payroll"));
    }
}
