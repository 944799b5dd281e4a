package com.renvalor.hruilib.hrbase.activities;

import com.renvalor.hrinterfaces.appmodel.IChoice;

import java.util.Collections;
import java.util.List;

/**
 * Base of the screens of the logged-in application: each one belongs to a menu choice of the app
 * model, which identifies it (e.g. in analytics).
 */
public abstract class HRLoggedAppActivity extends HRToolbarActivity {

    /**
     * Whether the demo-mode alert has already been shown in the current session; a new login
     * resets it, so the alert is shown again.
     */
    public static boolean demoModeAlertDisplayed = false;

    /**
     * The menu choice this activity belongs to.
     */
    public final IChoice getChoice() {
        return this.getCurrentMenuChoice();
    }

    /**
     * Codes of the modules that must not be reported as viewed when this activity is shown; none
     * by default.
     */
    public List<String> getExcludedAnalyticsModules() {
        return Collections.emptyList();
    }

    /**
     * @return the menu choice this activity belongs to
     */
    protected abstract IChoice getCurrentMenuChoice();
}
