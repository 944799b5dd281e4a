package com.renvalor.hr.hrsuite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.zobjects.app.ZPrefsContext;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/**
 * Steps the tests share: waiting on the main looper, and signing mrossi in through the login
 * screen on the HR portal stand-in (the offer to enable the biometric login declined).
 */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /** Runs the main looper until the condition holds (at most 200 rounds of 25 ms). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(200, condition);
    }

    public static void waitFor(int rounds, BooleanSupplier condition) throws InterruptedException {
        // The sleep lets background threads progress; idle runs what they posted to the main
        // looper. At most 200 rounds sleep 5 s in total.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition reached in the last round still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The screen an intent leads to: the innermost intent carried in its extras. */
    public static Intent target(Intent intent) {
        // Null for a null intent or one with no component.
        if (intent == null || intent.getComponent() == null)
            return null;
        // Follows the first Intent extra the key set yields, down to an intent that carries none.
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                if (intent.getExtras().get(key) instanceof Intent)
                    return target((Intent) intent.getExtras().get(key));
        return intent;
    }

    /** Points the app at the portal, signs mrossi in and returns what the login screen starts next. */
    public static Intent login(String siteUrl) throws InterruptedException {
        // Saved before the login screen is built, so it reads this site.
        ZPrefsContext.get().setSiteUrl(siteUrl);
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().SaveSiteDataToSP();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("mrossi");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();
        // Login is asynchronous; the first screen it starts is the biometric login offer.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent biometric = shadowOf(activity).getNextStartedActivity();
        // Declines the offer; idle so the result is handled and the next screen is started.
        shadowOf(activity).receiveResult(biometric, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in and opens the home screen the login starts, its menu set up. */
    public static HomeDashboardActivity home(String siteUrl) throws InterruptedException {
        // The login's intent may wrap the home screen's; target unwraps it.
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, target(login(siteUrl))).setup().get();
        waitFor(() -> home.getNavigationViewMenu().findItem(R.id.logout) != null);
        return home;
    }
}
