/*
 * Decides at startup whether the app may run and which screen follows. onCreate sets up the splash
 * view and rejects an expired build or an unsupported device. It then reads the launch intent: an
 * "evcr" URI installs a site configuration, other VIEW URIs are checked as deep links, and a plain
 * launch may be refused when only deep-link opening is allowed. Any failure sets isLauncherError,
 * which blocks all login steps and shows a dialog that closes the activity. Otherwise a
 * ContextLoginProvider runs the login asynchronously across onPostCreate, onStart and onStop, and
 * its callbacks route to login, first-time setup, the not-allowed screen or the chosen menu
 * activity.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.DeepLinksPrefs;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.appmodel.CurrentBuildContext;
import com.renvalor.hrobjects.appmodel.CurrentDeviceContext;
import com.renvalor.hrobjects.login.ContextLoginProvider;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.utils.BuildUtils;
import com.renvalor.hruilib.apps.utils.DeviceContext;
import com.renvalor.hruilib.apps.utils.MainPreferenceUtils;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.helpers.BiometricFeatureHelper;
import com.renvalor.hruilib.onboarding.OnboardingManager;
import com.renvalor.hruilib.preferences.ConfigParserFactory;
import com.renvalor.hruilib.preferences.HRFirstTimeConfigActivity;
import com.renvalor.zinterfaces.app.IAppConfig;
import com.renvalor.zobjects.app.ZPrefsContext;

public class HRLauncherActivity extends HRActivity implements ContextLoginProvider.LoginProviderCallback {
    /**
     * Query parameter names read from a deep-link URI: the target menu page, the username to log
     * in with, and the caller value checked by DeepLinksPrefs.isCallerEnabled.
     */
    private static final String PARAMETER_PAGE = "page";
    private static final String PARAMETER_USERNAME = "username";
    private static final String PARAMETER_CALLER = "caller";

    /**
     * Bundle keys under which the three authentication flags survive activity recreation;
     * onSaveInstanceState writes them and onCreate reads them back.
     */
    private static final String AUTHENTICATION_PERFORMED_TAG = "isAuthenticationPerformed";
    private static final String AUTHENTICATION_TASK_CANCELLED_TAG = "isAuthenticationTaskCancelled";
    private static final String IS_AUTHENTICATED_TAG = "isAuthenticated";

    /**
     * Extra put on the destination intent so the opened activity can tell whether the launch came
     * from an accepted deep link.
     */
    public static final String OPEN_FROM_DEEP_LINK_EXTRA = "openFromDeepLink";

    /**
     * Created in onCreate only when no launcher error occurred, so it stays null otherwise; every
     * later use is guarded by the same isLauncherError check.
     */
    private ContextLoginProvider contextLoginProvider;

    /**
     * Set once onPostAuthentication runs; while true, neither onPostCreate nor onStart starts
     * another login.
     */
    private boolean isAuthenticationPerformed;
    /**
     * Set when the provider reports a cancelled task, which onStart uses to restart the login;
     * cleared on success.
     */
    private boolean isAuthenticationTaskCancelled;
    protected boolean isAuthenticated;
    /**
     * True when the build is expired, the device is rejected or the launch intent is refused; it
     * hides the progress bar, prevents creation of the login provider and skips every login call.
     */
    private boolean isLauncherError;
    /**
     * True only when a deep link passed the caller check; copied into OPEN_FROM_DEEP_LINK_EXTRA on
     * the destination intent.
     */
    private boolean openFromDeepLink;

    /**
     * Page value from the deep-link URI; onPostAuthentication opens the matching linked menu
     * choice when it exists and is enabled.
     */
    private String intentPageParameter;

    private ProgressBar progressBar;
    private TextView progressMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ImageView splashImageView = findViewById(R.id.splash_image);
        progressMessageView = findViewById(R.id.progress_message);

        // Subclasses choose the splash scaling through isSplashImageStretched: stretched fills the
        // view without keeping the aspect ratio, otherwise the image is centred without scaling.
        if (isSplashImageStretched()) {
            splashImageView.setAdjustViewBounds(true);
            splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            splashImageView.setAdjustViewBounds(false);
            splashImageView.setScaleType(ImageView.ScaleType.CENTER);
        }

        progressBar = (ProgressBar) findViewById(R.id.splash_progress_bar);

        String errorMessage = null;
        // A positive app_expire_days makes the build expire that many days after its build
        // timestamp; zero or a negative value disables the check. Example: with 30 configured, a
        // build stamped on day D is refused once D+30 is before now.
        int expirationDays = getResources().getInteger(R.integer.app_expire_days);

        if (expirationDays > 0) {
            IHRDateTime expirationDate = BuildUtils.getBuildTimeStamp().addDays(expirationDays);
            if (expirationDate.before(HRDateTime.now())) {
                isLauncherError = true;
                errorMessage = String.format(getString(R.string.app_expired), expirationDate.getDate().toShortString());
            }
        }
        // Runs after the expiry check, so when both checks fail the device message replaces the
        // expiry message.
        if (!DeviceContext.canAppRunOnContext(CurrentDeviceContext.get(), CurrentBuildContext.get())) {
            isLauncherError = true;
            errorMessage = getString(R.string.app_cannot_run_on_rooted_devices);
        }

        final Intent intent = getIntent();

        // The error dialog and progress-bar update happen only for intents with an action; errors
        // found above still set isLauncherError and so block login even when the action is null.
        if (intent.getAction() != null) {
            String appName = ZPrefsContext.get().getAppName();

            // Intent parsing is skipped once the build or device check has failed, so that first
            // error message is kept.
            if (!isLauncherError) {
                switch (intent.getAction()) {
                    case Intent.ACTION_VIEW:
                        Uri url = intent.getData();
                        if (url != null) {
                            // A configuration URI is parsed into an IAppConfig; when valid it
                            // replaces the stored site config, resets stay-logged-in to its
                            // default and persists site and custom values before login starts. An
                            // invalid one only shows a toast and does not set isLauncherError, so
                            // the launch continues with the previous configuration.
                            if (isConfigurationUriSchema(url)) {
                                errorInfo errInfo = new errorInfo();
                                IAppConfig configuration = ConfigParserFactory.getConfigurationParser(this).parse(url.toString(), errInfo);
                                if (configuration.isValidConfig()) {
                                    ZPrefsContext.get().setAppConfig(configuration);
                                    ZPrefsContext.get().resetStayLoggedInToDefault();
                                    ZPrefsContext.get().SaveSiteDataToSP();
                                    HRPrefsContext.get().SaveCustomValues(configuration.getConfigValues());
                                } else {
                                    Toast.makeText(this, errInfo.toString(this), Toast.LENGTH_SHORT).show();
                                }
                            } else if (DeepLinksPrefs.get().isDeepLinkEnabled()) {
                                intentPageParameter = url.getQueryParameter(PARAMETER_PAGE);
                                String intentUsernameParameter = url.getQueryParameter(PARAMETER_USERNAME);
                                String intentCallerParameter = url.getQueryParameter(PARAMETER_CALLER);

                                // Java binds && before ||, so this passes when the page is
                                // non-empty and linked to a menu choice, or whenever opening is
                                // not restricted to deep links. Example: a missing page with
                                // isOpenOnDeepLinkOnly false passes; an unlinked page with the
                                // flag true is refused.
                                if (intentPageParameter != null && !intentPageParameter.isEmpty() && AppConfiguration.get().hasLinkedMenuChoice(intentPageParameter) || !DeepLinksPrefs.get().isOpenOnDeepLinkOnly()) {
                                    // A different username from the link replaces the stored one
                                    // and clears the saved password, so the previous user's
                                    // password is not kept for the new user. This is saved before
                                    // the checks below, so it persists even if the link is then
                                    // refused.
                                    if (intentUsernameParameter != null && !intentUsernameParameter.equals(ZPrefsContext.get().getSiteUsername())) {
                                        ZPrefsContext.get().setSiteUsername(intentUsernameParameter);
                                        ZPrefsContext.get().setSitePassword("");
                                        ZPrefsContext.get().resetStayLoggedInToDefault();
                                        ZPrefsContext.get().SaveSiteDataToSP();
                                    }
                                    // A required username is checked before the caller; a missing
                                    // caller parameter reaches isCallerEnabled as null, and a
                                    // refused caller gets a message naming it only when it is
                                    // non-empty.
                                    if (DeepLinksPrefs.get().isUsernameRequired() && intentUsernameParameter == null) {
                                        isLauncherError = true;
                                        errorMessage = String.format(getString(R.string.deep_link_username_is_required), appName);
                                    } else if (DeepLinksPrefs.get().isCallerEnabled(intentCallerParameter)) {
                                        openFromDeepLink = true;
                                    } else {
                                        isLauncherError = true;
                                        if (intentCallerParameter != null && !intentCallerParameter.isEmpty()) {
                                            errorMessage = String.format(getString(R.string.deep_link_caller_not_valid_error), appName, intentCallerParameter);
                                        } else {
                                            errorMessage = String.format(getString(R.string.deep_link_generic_caller_not_valid_error), appName);
                                        }
                                    }
                                } else {
                                    isLauncherError = true;
                                    errorMessage = getString(R.string.deep_link_page_not_specified_error);
                                }
                            } else {
                                isLauncherError = true;
                                errorMessage = String.format(getString(R.string.deep_link_not_enabled), appName);
                            }
                        }
                        break;
                    case Intent.ACTION_MAIN:
                    default:
                        // A normal launch, or any other action, is refused when the app may open
                        // only from deep links, using a message in the user's language or the
                        // default one.
                        if (DeepLinksPrefs.get().isOpenOnDeepLinkOnly()) {
                            isLauncherError = true;
                            String lang = ZPrefsContext.get().getUserLanguageWithFallBackToDefault();
                            errorMessage = DeepLinksPrefs.get().getOpenOnDeepLinkOnlyErrorMessage(lang);
                        }
                        break;
                }
            }

            // The spinner is hidden while the error dialog is up; the dialog cannot be cancelled,
            // so its OK button, which finishes the activity, is the only way out.
            progressBar.setVisibility(isLauncherError ? View.INVISIBLE : View.VISIBLE);
            if (isLauncherError) {
                new AlertDialog.Builder(HRLauncherActivity.this)
                        .setMessage(errorMessage)
                        .setCancelable(false)
                        .setIcon(getDialogIcon(HRLauncherActivity.this))
                        .setTitle(R.string.error)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            }
        }

        // Restoring these flags after recreation lets onPostCreate skip a login that already
        // succeeded and lets onStart resume one that was cancelled.
        if (savedInstanceState != null) {
            isAuthenticationPerformed = savedInstanceState.getBoolean(AUTHENTICATION_PERFORMED_TAG, false);
            isAuthenticationTaskCancelled = savedInstanceState.getBoolean(AUTHENTICATION_TASK_CANCELLED_TAG, false);
            isAuthenticated = savedInstanceState.getBoolean(IS_AUTHENTICATED_TAG, false);
        }

        if (!isLauncherError) {
            contextLoginProvider = new ContextLoginProvider(this, true);
        }
    }

    /**
     * Only the scheme "evcr" counts as a configuration link; a null URI or scheme returns false.
     */
    private boolean isConfigurationUriSchema(@Nullable Uri url) {
        if (url == null || url.getScheme() == null) {
            return false;
        }

        switch (url.getScheme()) {
            case "evcr":
                return true;
            default:
                return false;
        }
    }

    /**
     * Hook for subclasses; here it returns the default error icon for the launcher dialog.
     */
    @DrawableRes
    protected int getDialogIcon(Context context) {
        return R.drawable.icon_error;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // First login attempt, made after onCreate has set up views and the provider; skipped
        // after recreation when authentication already succeeded, and never made in the error
        // case.
        if (!isAuthenticationPerformed && !isLauncherError) {
            contextLoginProvider.tryAsyncLoginWithCallback();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(AUTHENTICATION_PERFORMED_TAG, isAuthenticationPerformed);
        outState.putBoolean(AUTHENTICATION_TASK_CANCELLED_TAG, isAuthenticationTaskCancelled);
        outState.putBoolean(IS_AUTHENTICATED_TAG, isAuthenticated);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restarts a login whose task was reported cancelled, for instance when the activity
        // returns after onStop. The first start is left to onPostCreate because the cancelled flag
        // starts false.
        if (!isAuthenticationPerformed && isAuthenticationTaskCancelled && !isLauncherError) {
            contextLoginProvider.tryAsyncLoginWithCallback();
        }
    }

    @Override
    protected void onStop() {
        // Stops a running login task when the activity leaves the foreground; onStart retries it
        // if the provider reported the cancellation.
        if (!isLauncherError) {
            contextLoginProvider.cancelLoginTaskIfRunning();
        }
        super.onStop();
    }

    /**
     * Hook for subclasses; false keeps the splash image centred and unscaled.
     */
    protected boolean isSplashImageStretched() {
        return false;
    }

    @Override
    public void onAuthenticationAlreadyPerformed(AuthenticationStatus authenticationStatus) {
        // Nothing to do
    }

    @Override
    public void onAuthenticationMustChangePassword() {
        // Sends the user to LoginActivity in forced password-change mode; the stored password is
        // preloaded only in demo mode.
        Bundle extras = new Bundle();
        extras.putBoolean(LoginActivity.LOAD_PASSWORD_IF_NOT_REMEMBER_ME, ZPrefsContext.get().isInDemoMode());
        extras.putBoolean(LoginActivity.USER_MUST_CHANGE_PASSWORD, true);
        startLoginActivity(extras);
    }

    @Override
    public void onPostAuthentication() {
        // Marks the login complete before choosing a destination, so a later onStart or recreation
        // will not start another login.
        MainPreferenceUtils.turnOffFirstTimeConfig(this);
        isAuthenticationPerformed = true;
        isAuthenticated = true;
        isAuthenticationTaskCancelled = false;
        // A deep-linked page wins when it maps to an enabled menu choice; otherwise the configured
        // startup choice is used without an isEnabled check. If neither exists, the user goes to
        // the not-allowed screen, through onboarding first when it is due, and this activity is
        // not finished here.
        IChoice choice = (intentPageParameter != null && !intentPageParameter.isEmpty() && AppConfiguration.get().hasLinkedMenuChoice(intentPageParameter)) ? AppConfiguration.get().getLinkedMenuChoice(intentPageParameter) : null;
        boolean canOpenAct = choice != null && choice.isEnabled();

        if (!canOpenAct) {
            choice = AppConfiguration.get().getStartupChoice();
            if (choice != null) {
                canOpenAct = true;
            } else {
                Intent intentUserNotAllowed = UserNotAllowedActivity.getUserNotAllowedIntent(this, false);
                if (OnboardingManager.INSTANCE.shouldDisplayOnboarding()) {
                    OnboardingManager.INSTANCE.displayOnboarding(this, intentUserNotAllowed);
                } else {
                    startActivity(intentUserNotAllowed);
                }
            }
        }

        if (canOpenAct) {
            // When the OS has turned biometrics off, the user's biometric preference and prompt
            // request are cleared and stay-logged-in is set up again before choosing between login
            // and opening directly.
            if (BiometricFeatureHelper.getInstance().isBiometricTurnedOffByOS(this)) {
                BiometricFeatureHelper.getInstance().setBiometricEnabledByUser(false);
                BiometricFeatureHelper.getInstance().setIsEnableBiometricRequestedToUser(false);
                ZPrefsContext.get().setupStayLoggedIn();
            }

            // A login screen is shown when biometrics must be asked for or the user does not stay
            // logged in; it gets the choice code as its success destination and prompts for
            // biometrics at once. Otherwise the choice opens directly.
            if (BiometricFeatureHelper.getInstance().shouldLoginAskForBiometricAuthentication(this) || !ZPrefsContext.get().getStayLoggedIn()) {
                Bundle extras = new Bundle();
                extras.putString(LoginActivity.SUCCESS_DESTINATION_TAG, choice.getChoiceCode());
                extras.putBoolean(LoginActivity.AUTO_BIOMETRIC_PROMPT, true);
                startLoginActivity(extras);
            } else {
                Intent intent = choice.createIntent(this);
                intent.putExtra(OPEN_FROM_DEEP_LINK_EXTRA, openFromDeepLink);
                // The launcher finishes before starting the destination, through onboarding first
                // when due, so it is removed from the back stack.
                finish();
                if (OnboardingManager.INSTANCE.shouldDisplayOnboarding()) {
                    OnboardingManager.INSTANCE.displayOnboarding(this, intent);
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onAuthenticationTaskCancelled() {
        // Only records the cancellation; onStart uses it to restart the login.
        isAuthenticationTaskCancelled = true;
    }

    @Override
    public void onAuthenticationFailure(IAuthenticationProvider.AuthenticationResult result) {
        // When startFirstTimeConfig returns true the setup screen replaces this one; otherwise
        // login is shown with an automatic biometric prompt. The failure result itself is not
        // inspected.
        if (MainPreferenceUtils.startFirstTimeConfig(this)) {
            startFirstTimeConfigActivity();
        } else {
            Bundle extras = new Bundle();
            extras.putBoolean(LoginActivity.AUTO_BIOMETRIC_PROMPT, true);
            startLoginActivity(extras);
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing setup screen in the task, and the launcher
     * finishes so it is not left behind.
     */
    private void startFirstTimeConfigActivity() {
        Intent launchAct = new Intent(HRLauncherActivity.this, HRFirstTimeConfigActivity.class);
        launchAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchAct);
        finish();
    }

    @Override
    public void onAuthenticationProgressMessage(String message) {
        progressMessageView.setText(message);
    }

    @Override
    public void onAuthenticationProgressPercentage(int progressPercentage) {
        // The first percentage switches the bar from indeterminate to determinate mode; values are
        // passed unchanged to setProgress.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(progressPercentage);
    }

    /**
     * Asks the home launcher, through the INSTALL_SHORTCUT broadcast, to add a shortcut to
     * targetActivity using the given string and drawable resource IDs. The "AppLinkCreated"
     * preference makes this a one-time action, set only after the broadcast is sent. Any exception
     * is printed and logged, not thrown.
     */
    protected void addShortcut(int shortcutName, int shortcutIcon, Class<?> targetActivity) {
        try {
            // Recuperiamo le shared preferences dell'applicazione
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (!sharedPreferences.getBoolean("AppLinkCreated", false)) {
                // Creo un Intent che andrà ad eseguire l'azione durante il click sull'icona del collegamento
                Intent appShortcutIntent = new Intent(
                        getApplicationContext(), targetActivity);
                appShortcutIntent.setAction(Intent.ACTION_MAIN);
                appShortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                appShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Creo un Intent che rappresenta ci&ograve; che deve essere lanciato
                Intent installShortcutIntent = new Intent();
                // The "duplicate" extra set to false asks the home launcher not to add a second
                // identical icon.
                installShortcutIntent.putExtra("duplicate", false);
                installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                        appShortcutIntent);
                // Aggiungo un elemento per specificare il nome del collegamento
                installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                        getResources().getString(shortcutName));
                // Aggiungo un elemento per specificare l'icona da usare per il collegamento
                installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                                shortcutIcon));
                // Aggiungo l'azione per l'installazione del collegamento
                installShortcutIntent
                        .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                // Mando il comando per l'installazione del collegamento
                getApplicationContext().sendBroadcast(installShortcutIntent);
                SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                prefsEditor.putBoolean("AppLinkCreated", true);
                prefsEditor.apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.Log(ex);
        }
    }
}
