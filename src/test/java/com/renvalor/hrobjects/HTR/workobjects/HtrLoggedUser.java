package com.renvalor.hrobjects.HTR.workobjects;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetConfig;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The HTR tests' user: mrossi (employee E7 of C1) on the HR portal stand-in, licensed for one HTR
 * module, signed in through the login screen up to the home screen.
 */
public final class HtrLoggedUser {

    private HtrLoggedUser() {
    }

    /**
     * Seeds the single user that every HTR test signs in as. Tests install their own HTR stub on
     * the returned portal before calling login.
     */
    public static HrPortalStandIn startPortal(String moduleCode) throws Exception {
        HrPortalStandIn portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", moduleCode, "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
        return portal;
    }

    /**
     * The shared wait for asynchronous work in the HTR tests, always with the 600 limit.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ScreenSteps.waitFor(600, condition);
    }

    public static void login(HrPortalStandIn portal, String moduleCode) throws Exception {
        // The login screen hands over the intent of the screen it opens next, and the home screen
        // below is built from it.
        Intent next = ScreenSteps.login(portal.getUrl());
        // E7 as the module's employee, from the HTR configuration the stand-in answers (the download
        // the HTR data downloads run first), before the home screen sets up the modules
        errorInfo ei = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetConfig(), null, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // the home screen the login opens sets up the licensed modules and their employees
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, ScreenSteps.target(next)).setup().get();
        // The test takes the logout entry as the sign that the home screen has finished its setup.
        waitFor(() -> home.getNavigationViewMenu().findItem(R.id.logout) != null);
    }
}
