package com.renvalor.hruilib.onboarding.activities;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renvalor.commoninterfaces.version.IVersion;
import com.renvalor.commonobjects.version.SwVersion;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.apps.application.VersionChangesInitializer;
import com.renvalor.hruilib.apps.application.versionchanges.VersionChanges110000;
import com.renvalor.hruilib.apps.application.versionchanges.VersionChanges110001;
import com.renvalor.hruilib.apps.application.versionchanges.VersionChangesAllVersions;
import com.renvalor.hruilib.apps.application.versionchanges.VersionChangesNewInstallation;
import com.renvalor.hruilib.onboarding.OnboardingManager;
import com.renvalor.hruilib.preferences.HRFirstTimeConfigActivity;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.VersionChangesManager;
import com.renvalor.zobjects.app.VersionHistory;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.app.ZVersionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The version changes applied at the start and the onboarding pages they queue: a new
 * installation shows the welcome page between the first-time configuration and the login; an
 * update applies, in version order, only the changes above the last version used.
 */
@RunWith(AppRunner.class)
public class VersionChangesOnboardingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A new process: the onboarding not shown yet, the start's version changes applied once. */
    @Before
    public void freshStart() throws Exception {
        // The onboarding flag is private state on a singleton that outlives a single test, so it
        // is reset by reflection; otherwise an earlier test would leave the onboarding marked as
        // shown.
        Field displayed = OnboardingManager.class.getDeclaredField("onboardingDisplayed");
        displayed.setAccessible(true);
        displayed.setBoolean(OnboardingManager.INSTANCE, false);
        OnboardingActivityConfig.INSTANCE.clear();
        // Clearing the version history before the initializer runs means no last version is found,
        // so the start is handled as a new installation.
        context.getSharedPreferences("version_history", Context.MODE_PRIVATE).edit().clear().commit();
        new VersionChangesInitializer().create(context);
    }

    @Test
    public void newInstallationShowsTheWelcomeBetweenConfigurationAndLogin() throws Exception {
        List<String> pages = new ArrayList<>(Arrays.asList("welcome"));
        // The chatbot page is expected only when this build enables the virtual assistant, so the
        // expected list follows the resource flag instead of assuming one setup.
        if (context.getResources().getBoolean(R.bool.app_virtual_assistant_enabled))
            pages.add("chatbot");
        assertEquals(pages, OnboardingActivityConfig.INSTANCE.getFragments());
        // The initializer records the current app version, without its build part, as the last
        // version used.
        assertEquals(ZPrefsContext.get().getAppVersion().withoutBuild(), new VersionHistory(context).getLastVersion());

        try (HrPortalStandIn portal = new HrPortalStandIn()) {
            HRFirstTimeConfigActivity config = Robolectric.buildActivity(HRFirstTimeConfigActivity.class).setup().get();
            config.findViewById(R.id.doUseOtherMethod).performClick();
            ((EditText) config.findViewById(R.id.serverUrlEditText)).setText(portal.getUrl());
            ((EditText) config.findViewById(R.id.environmentEditText)).setText("PROD");
            config.findViewById(R.id.doSaveConfig).performClick();
            // The next activity is not started as soon as the click returns, so the test polls
            // until one has been recorded.
            waitFor(() -> shadowOf(config).peekNextStartedActivity() != null);
            Intent next = shadowOf(config).getNextStartedActivity();
            assertEquals(VersionChangesOnboardingActivity.class.getName(), next.getComponent().getClassName());

            // a rotation keeps the pages
            assertEquals(pages.size(), Robolectric.buildActivity(VersionChangesOnboardingActivity.class, next).setup().recreate().get().getPagesCount());
            VersionChangesOnboardingActivity onboarding = Robolectric.buildActivity(VersionChangesOnboardingActivity.class, next).setup().get();
            // Idling the main looper runs the work the activity posted during setup before its
            // pages are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages.size(), onboarding.getPagesCount());
            // One click per page: each click moves on a page, and the last one finishes the
            // onboarding and starts the login.
            for (int i = 0; i < pages.size(); i++) {
                onboarding.findViewById(R.id.onboarding_button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(onboarding.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void updateAppliesTheChangesAboveTheLastVersionInOrder() {
        // A site URL, together with a last version of 10.5.0, makes this run an update rather than
        // a new installation, as the checks below expect.
        ZPrefsContext.get().setSiteUrl("http://127.0.0.1/site");
        context.getSharedPreferences("version_history", Context.MODE_PRIVATE).edit().clear().commit();
        new VersionHistory(context).setLastVersion(new SwVersion(10, 5, 0));
        // Remember-credentials starts off, so the check further down can pass only if one of the
        // applied changes turns it on.
        ZPrefsContext.get().setRememberCredentials(false);
        OnboardingActivityConfig.INSTANCE.clear();

        List<String> applied = new ArrayList<>();
        VersionChangesManager manager = new VersionChangesManager(context);
        // The callbacks are registered out of version order, with 11.00.01 before 11.00.00, so the
        // recorded order shows that the manager sorts them itself.
        for (VersionChangesManager.VersionChangesCallback callback : Arrays.asList(VersionChangesAllVersions.INSTANCE,
                VersionChanges110001.INSTANCE, VersionChanges110000.INSTANCE, new VersionChangesNewInstallation()))
            manager.registerVersionChangesCallback(recorded(callback, applied));
        manager.applyVersionChanges();

        // 11.00.00 and 11.00.01 are above 10.5.0, and the all-versions callback reports the
        // current app version, so it runs last. The new-installation callback is not listed
        // because it does not run on an update.
        assertEquals(Arrays.asList("11.00.00", "11.00.01", ZVersionUtils.getApplicationVersionStringHR(ZPrefsContext.get().getAppVersion())), applied);
        assertTrue("remembered credentials from before 11", ZPrefsContext.get().isRememberCredentials());
        assertTrue("no welcome on an update", OnboardingActivityConfig.INSTANCE.getFragments().isEmpty());
        assertEquals(ZPrefsContext.get().getAppVersion().withoutBuild(), new VersionHistory(context).getLastVersion());

        applied.clear();
        // The first run set the last version to the current one, so no registered callback is
        // above it any more and none runs.
        manager.applyVersionChanges();
        assertTrue(applied.toString(), applied.isEmpty());
    }

    /**
     * Wraps a callback so that it records its version string before delegating. The two other
     * methods forward unchanged, so the manager orders and filters the wrapper exactly as it would
     * the wrapped callback.
     */
    private static VersionChangesManager.VersionChangesCallback recorded(VersionChangesManager.VersionChangesCallback callback, List<String> applied) {
        return new VersionChangesManager.VersionChangesCallback() {
            @Override
            public void onApplyVersionChanges(Context context) {
                applied.add(ZVersionUtils.getApplicationVersionStringHR(callback.getVersion()));
                callback.onApplyVersionChanges(context);
            }

            @Override
            public IVersion getVersion() {
                return callback.getVersion();
            }

            @Override
            public boolean getApplyOnNotInitializedApp() {
                return callback.getApplyOnNotInitializedApp();
            }
        };
    }
}
