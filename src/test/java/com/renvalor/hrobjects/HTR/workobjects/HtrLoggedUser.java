package com.renvalor.hrobjects.HTR.workobjects;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetConfig;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The HTR tests' user: mrossi (employee E7 of C1) on the HR portal stand-in, licensed for one HTR
 * module, signed in through the login screen up to the home screen.
 */
final class HtrLoggedUser {

    private HtrLoggedUser() {
    }

    static HrPortalStandIn startPortal(String moduleCode) throws Exception {
        HrPortalStandIn portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", moduleCode, "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
        return portal;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void login(HrPortalStandIn portal, String moduleCode) throws Exception {
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().SaveSiteDataToSP();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("mrossi");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent biometric = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(biometric, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // E7 as the module's employee, from the HTR configuration the stand-in answers (the download
        // the HTR data downloads run first), before the home screen sets up the modules
        errorInfo ei = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetConfig(), null, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // the home screen the login opens sets up the licensed modules and their employees
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, target(shadowOf(activity).getNextStartedActivity())).setup().get();
        waitFor(() -> home.getNavigationViewMenu().findItem(R.id.logout) != null);
    }

    private static Intent target(Intent intent) {
        if (intent == null || intent.getComponent() == null)
            return null;
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                if (intent.getExtras().get(key) instanceof Intent)
                    return target((Intent) intent.getExtras().get(key));
        return intent;
    }
}
