package com.renvalor.hruilib.hrbase.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.enums.AuthenticationStatus;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dmslib.services.DmsQueueService;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.downloadws.units.UnregisterNotifyTokenDownloadUnit;
import com.renvalor.hrobjects.login.ContextLoginProvider;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.DeviceRemoteConfigurationActivity;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenu;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.hruilib.services.HRDmsUploadQueueService;
import com.renvalor.hruilib.services.HRQueueService;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Implements a HR activity which requires an authenticated user in order to execute some of
 * its routines.
 *
 * @see HRActivity
 * @see HROnlineActivity
 */
public class HRLoggedActivity extends HROnlineActivity implements ContextLoginProvider.LoginProviderCallback {

    /* ********* *
     * CONSTANTS *
     * ********* */

    private static final String LAST_AUTO_DOWNLOAD_TIMESTAMP_TAG = "lastAutoDownloadTimestamp";
    /**
     * All these keys are written in onSaveInstanceState and read back in onCreate; the two lists
     * must stay in step.
     */
    private static final String ALLOWED_TO_DATA_DOWNLOAD_NOTIFIED_TAG = "allowedToDataDownloadNotified";
    /**
     * The restored flag avoids running authentication again after recreation.
     */
    private static final String IS_AUTHENTICATED_TAG = "isAuthenticated";
    /**
     * Keeps a notification intent from being handled twice after recreation.
     */
    private static final String IS_NOTIFICATION_INTENT_CONSUMED = "isNotificationIntentConsumed";

    /**
     * Restored only together with a logged user, so a lost session forces authentication again.
     */
    private static final String AUTHENTICATION_PERFORMED_TAG = "isAuthenticationPerformed";
    /**
     * Drives the retry in onStart after the login task was cancelled.
     */
    private static final String AUTHENTICATION_TASK_CANCELLED_TAG = "isAuthenticationTaskCancelled";
    /**
     * Tag for the logout dialog fragment.
     */
    private static final String LOGOUT_DIALOG_TAG = "logoutDialog";
    /**
     * Analytics event name sent when the user logs out explicitly.
     */
    private static final String USER_PERFORMED_LOGOUT = "userExplicitLogout";

    /**
     * Pass this extra to the intent parsed to this activity to control whether the
     * {@link HRLoggedActivity} type activity should or not open the {@link LoginActivity}
     * when a login failure occurs.
     */
    public static final String OPEN_LOGIN_ON_AUTHENTICATION_FAILURE = "openLoginOnAuthenticationFailureExtra";

    /**
     * Controls whether is to use the {@link #AUTO_DOWNLOAD_DATA_THRESHOLD_SECONDS}
     * to restrict the automatic data download.
     */
    private static final boolean USE_THRESHOLD_FOR_AUTO_DOWNLOAD = true;

    /**
     * Minimum number of seconds between two automatic data downloads.
     */
    private static final int AUTO_DOWNLOAD_DATA_THRESHOLD_SECONDS = 15 /* min */ * 60 /* sec */;

    /* ********** *
     * ATTRIBUTES *
     * ********** */

    /**
     * A date-time object which holds a timestamp of the last time
     * the activity requested notification for data download decision.
     * <p>
     * This is used in order to prevent repetitive data download requests and/or decisions
     * whenever the activity is forcefully restarted.
     */
    private IHRDateTime lastAutoDownloadTimeStamp;

    /**
     * A boolean field which indicates if an auto-download-data request or
     * download-data decision has already been notified
     */
    private boolean allowedToDataDownloadNotified = false;

    /**
     * True once authentication has finished in this activity; while true,
     * startAuthenticationRoutine skips login.
     */
    private boolean isAuthenticationPerformed = false;

    /**
     * A boolean field to indicate if an authentication has been confirmed by this activity
     */
    protected boolean isAuthenticated = false;

    /**
     * Set when the login task is cancelled, for example by onStop; onStart uses it to try again.
     */
    private boolean isAuthenticationTaskCancelled;

    /**
     * A boolean field which indicates if this activity has been started from a notification
     */
    protected boolean isFromNotificationIntent = false;

    /**
     * A boolean field which controls if the notification intent for this activity has been consumed already
     */
    private boolean isNotificationIntentConsumed = false;

    /* ************** *
     * PUBLIC OBJECTS *
     * ************** */

    /**
     * The utility object to handle the authentication of the user in the system
     */
    protected ContextLoginProvider contextLoginProvider;

    /* ****************** *
     * EVENT HANDLERS - VIEW *
     * ****************** */

    /**
     * Executes the method required to the activity life cycle
     *
     * @param savedInstanceState The saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super runs first so the base fields and analytics exist before state is restored.
        super.onCreate(savedInstanceState);

        // On the first launch there is no saved state, so every field keeps its default.
        if (savedInstanceState != null) {

            // The saved flag alone is not enough; it only counts while HRAppBasket still reports a
            // logged user.
            this.isAuthenticationPerformed = savedInstanceState.getBoolean(
                    HRLoggedActivity.AUTHENTICATION_PERFORMED_TAG, false) && HRAppBasket.get()
                                                                                                .isLoggedUser();
            // The remaining flags are restored as saved, with no check against the session.
            this.isAuthenticationTaskCancelled = savedInstanceState.getBoolean(
                    HRLoggedActivity.AUTHENTICATION_TASK_CANCELLED_TAG, false);
            // Keeps the notified flag across recreation.
            this.allowedToDataDownloadNotified = savedInstanceState.getBoolean(
                    HRLoggedActivity.ALLOWED_TO_DATA_DOWNLOAD_NOTIFIED_TAG, false);
            // Can come back null if it was never saved, which is handled just below.
            this.lastAutoDownloadTimeStamp = savedInstanceState.getParcelable(
                    HRLoggedActivity.LAST_AUTO_DOWNLOAD_TIMESTAMP_TAG);
            // isAuthenticated is restored without the logged-user check applied to
            // isAuthenticationPerformed.
            this.isAuthenticated = savedInstanceState.getBoolean(HRLoggedActivity.IS_AUTHENTICATED_TAG, false);
            // Without this, onResume would handle the same notification intent again after
            // rotation.
            this.isNotificationIntentConsumed = savedInstanceState.getBoolean(HRLoggedActivity.IS_NOTIFICATION_INTENT_CONSUMED, false);
        }

        // start from zero so that the first auto-download is allowed
        if (this.lastAutoDownloadTimeStamp == null) {

            // The zero timestamp lets canAutoDownloadData pass on first use, since zero plus 900
            // seconds is already in the past.
            this.lastAutoDownloadTimeStamp = HRDateTime.zero();
        }

        // initializes the context login provider for our type of activity
        this.contextLoginProvider = new ContextLoginProvider(this);

        // verifies if this activity has been started from a notification
        this.isFromNotificationIntent = this.getIntent().getBooleanExtra("isNotification", false);
    }

    /**
     * Authentication starts after the whole onCreate chain has run, so subclass fields are ready
     * for the callbacks.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {

        // The base onPostCreate also writes analytics data.
        super.onPostCreate(savedInstanceState);

        // Skipped inside the routine when authentication was already performed.
        this.startAuthenticationRoutine();
    }

    /**
     * Handled in onResume so the activity is fully in the foreground before the notification is
     * processed.
     */
    @Override
    protected void onResume() {

        // super runs first so the base resume work is finished before the notification is handled.
        super.onResume();

        // handles notifications here in onResume and not in onNewIntent
        if (this.isFromNotificationIntent && !this.isNotificationIntentConsumed) {

            // getIntent returns the launch intent unless setIntent was called.
            final String notificationType = this.getIntent().getStringExtra("notification_type");
            // The subclass hook receives the intent and its notification type, which can be null.
            this.onNewIntentFromNotification(this.getIntent(), notificationType);
            // Marked only after the hook returns, so an exception in the hook leaves it
            // unconsumed.
            this.isNotificationIntentConsumed = true;
        }
    }

    /**
     * Writes the same keys that onCreate reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super saves the base state before the fields below are added.
        super.onSaveInstanceState(outState);
        // Reading it back also requires a logged user.
        outState.putBoolean(HRLoggedActivity.AUTHENTICATION_PERFORMED_TAG, this.isAuthenticationPerformed);
        // Saves the cancelled flag for the onStart retry.
        outState.putBoolean(HRLoggedActivity.AUTHENTICATION_TASK_CANCELLED_TAG, this.isAuthenticationTaskCancelled);
        // Saves the notified flag.
        outState.putBoolean(HRLoggedActivity.ALLOWED_TO_DATA_DOWNLOAD_NOTIFIED_TAG, this.allowedToDataDownloadNotified);
        // IHRDateTime is written as a Parcelable, so the stored object must implement Parcelable.
        outState.putParcelable(HRLoggedActivity.LAST_AUTO_DOWNLOAD_TIMESTAMP_TAG, this.lastAutoDownloadTimeStamp);
        // Saves the authenticated state.
        outState.putBoolean(HRLoggedActivity.IS_AUTHENTICATED_TAG, this.isAuthenticated);
        // Saves whether the notification intent was already handled.
        outState.putBoolean(HRLoggedActivity.IS_NOTIFICATION_INTENT_CONSUMED, this.isNotificationIntentConsumed);
    }

    /**
     * auto-download data when the elapsed time since the last download is higher than
     * the threshold.
     *
     * @return whether we are allowed to auto-download data.
     */
    private boolean canAutoDownloadData() {

        // Allowed only once more than 900 seconds, that is 15 minutes, have passed since the last
        // stamp.
        return this.lastAutoDownloadTimeStamp.addSeconds(AUTO_DOWNLOAD_DATA_THRESHOLD_SECONDS)
                                             .before(HRDateTime.now());
    }

    /**
     * Marks that this activity has been notified to download data automatically.
     * Also sets the timestamp which controls whether auto download data should be triggered.
     */
    private void markAutoDownloadNotified() {

        // The stamp is taken at the moment of notification, not when the download finishes.
        this.allowedToDataDownloadNotified = true;
        // Resets the 15-minute window.
        this.lastAutoDownloadTimeStamp = HRDateTime.now();
    }

    /* ********************* *
     * OVERRIDDEN BASE METHODS *
     * ********************* */

    @Override
    protected void onStop() {

        // cancel the login task if the activity stops
        this.contextLoginProvider.cancelLoginTaskIfRunning();

        // The login task is cancelled before super.onStop, which also cancels the registered async
        // tasks.
        super.onStop();
    }

    @Override
    protected void tryGoOnline() {

        // Login is forced after the base class has gone online.
        super.tryGoOnline();

        // forces the login
        this.contextLoginProvider.forceAsyncLoginWithCallback();
    }

    /* ********************************** *
     * IMPLEMENTATION FOR BASE METHODS  *
     * ********************************** */

    @Override
    protected void onStart() {

        // super.onStart dismisses retained dialogs before any retry starts.
        super.onStart();

        //Tries to perform an authentication routine again if the user goes back to recent apps while it is being performed
        if (!this.isAuthenticationPerformed && this.isAuthenticationTaskCancelled) {

            this.startAuthenticationRoutine();
        }
    }

    /**
     * Runs on every resume, so while authenticated the queue services are woken each time.
     */
    @Override
    protected void onPostResume() {

        // super runs first, so the base post-resume work is finished.
        super.onPostResume();

        // once authenticated, auto-download data if allowed and start the services
        if (this.isAuthenticated) {

            // The 15-minute threshold keeps repeated resumes from triggering a new download every
            // time.
            if (this.canAutoDownloadData()) {

                // When an async refresh is possible, the conditions are checked that way;
                // otherwise download is allowed straight away.
                if (this.checkCanRefreshAsync()) {

                    // false is passed through to the check unchanged.
                    this.checkCanRefreshDataConditions(false);
                } else {

                    // Falls back to the direct download hook.
                    this.onAllowedToDataDownload();
                }

                // notify that we've allowed the user to download data
                this.markAutoDownloadNotified();
            }

            // startService
            this.startDequeueService();
            // Both services are woken on every post-resume while authenticated.
            this.startDMSService();
        }
    }

    /**
     * All three flags are set together, which also stops the retry in onStart.
     */
    @Override
    public void onPostAuthentication() {

        // Marks authentication as done for this activity.
        this.isAuthenticationPerformed = true;
        // Marks the user as authenticated.
        this.isAuthenticated = true;
        // Clears the cancelled flag, so onStart will not try again.
        this.isAuthenticationTaskCancelled = false;
        // The menu is rebuilt because the logout item's visibility depends on isAuthenticated.
        this.invalidateNavigationMenu();
        // User data for the navigation is refreshed after the menu is invalidated.
        this.refreshUserNavigationData();
    }

    /**
     * Only records the cancellation; the retry happens in onStart.
     */
    @Override
    public void onAuthenticationTaskCancelled() {

        // Checked by onStart to start authentication again.
        this.isAuthenticationTaskCancelled = true;
    }

    /**
     * Mirrors onPostResume, so the download check and the services run even if no resume follows.
     */
    @Override
    public void onAuthenticationSuccess() {

        // The same 15-minute check as in onPostResume.
        if (this.canAutoDownloadData()) {

            // Async check if possible, otherwise the direct hook.
            if (this.checkCanRefreshAsync()) {

                // false is passed through to the check.
                this.checkCanRefreshDataConditions(false);
            } else {

                // Falls back to the direct download hook.
                this.onAllowedToDataDownload();
            }

            // notify that we've allowed the user to download data
            this.markAutoDownloadNotified();
        }

        // startService            
        this.startDequeueService();
        // Wakes the queue and DMS services after a successful login.
        this.startDMSService();
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void onAuthenticationAlreadyPerformed(AuthenticationStatus status) {

    }

    /**
     * Logs out first, then opens login with the mustChangePassword extra set.
     */
    @Override
    public void onAuthenticationMustChangePassword() {

        // goToLoginActivity runs onLogout before starting login.
        this.goToLoginActivity(true);
    }

    /**
     * Opening login is the default when the extra is absent.
     */
    @Override
    public void onAuthenticationFailure(IAuthenticationProvider.AuthenticationResult result) {

        // see our intent to know whether we should open the login activity
        final boolean shouldOpen = this.getIntent()
                                       .getBooleanExtra(HRLoggedActivity.OPEN_LOGIN_ON_AUTHENTICATION_FAILURE, true);
        // Callers that pass false keep the user on this activity after a failed login.
        if (shouldOpen) {

            // Uses the no-argument overload, which saves site data first.
            this.startLoginActivity();
        }
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void onAuthenticationProgressMessage(String message) {

    }

    /**
     * Intentionally empty.
     */
    @Override
    public void onAuthenticationProgressPercentage(int percentage) {

    }

    /* **************************** *
     * IMPLEMENTATION FOR DATA DOWNLOAD *
     * **************************** */

    /**
     * @see #checkCanRefreshDataConditions(boolean)
     */
    @Override
    protected final void downloadData() {

        // Final, so subclasses override onAllowedToDataDownload instead.
        this.onAllowedToDataDownload();
    }

    /**
     * When this is called, the application is allowed to being the routine of downloading data from the server.
     */
    protected void onAllowedToDataDownload() {

        // empty impl.
    }

    /* ****** *
     * PUBLIC *
     * ****** */

    protected void onNewIntentFromNotification(Intent receivedIntent, String type) {

        // empty impl.
    }

    /**
     * Routine to be executed on user logout
     */
    protected void onLogout() {

        // Unregisters the notification token outside the download queue, which is cleared below
        new Thread(() -> DownloadManager.get().runSyncDownloadUnit(getApplicationContext(), new UnregisterNotifyTokenDownloadUnit(), null, new errorInfo())).start();

        // log out from the login provider
        this.contextLoginProvider.logout();

        // Resets Authentication State
        this.isAuthenticated = false;

        // Delete Auto Login Credentials
        ZPrefsContext.get().setRememberCredentials(false);

        //resets stay logged in preference
        ZPrefsContext.get().setupStayLoggedIn();
        // Credentials, stay-logged-in and tokens are all cleared, so no silent login follows.
        ZPrefsContext.get().deleteAuthenticationTokens();

        // Clear download queue
        DownloadManager.get().clearDownloadQueue();
    }

    /* ******* *
     * PROTECTED *
     * ******* */

    /**
     * Starts the DequeueService to dequeue the pending jobs.<br>
     * This is in its own method to be easily overridden.<br>
     */
    protected void startDequeueService() {

        // Both queues are woken together.
        HRQueueService.wakeQueueService(this, false);
        // The DMS upload queue is woken alongside the main queue.
        HRDmsUploadQueueService.wakeQueueService(this, false);
    }

    /**
     * Starts the DMS Service to verify any pending downloads.<br>
     * This is in its own method to be easily overridden.<br>
     */
    protected void startDMSService() {

        // start the document download service
        DmsQueueService.wakeDownloadService(this, false);
    }

    /**
     * Goes to login activity
     */
    protected void goToLoginActivity(boolean mustChangePassword) {

        // Local logout state is cleared before the login screen starts.
        this.onLogout();

        // Fresh extras for the login screen.
        final Bundle extras = new Bundle();
        // In demo mode the login screen is asked to load the password.
        extras.putBoolean("loadPassword", ZPrefsContext.get()
                                                       .isInDemoMode());
        // Passes on whether the login screen must ask for a password change.
        extras.putBoolean("mustChangePassword", mustChangePassword);

        // Go to Login Activity again
        this.startLoginActivity(extras);
    }

    /* ****************************************** *
     * NAVIGATION MENU ROUTINES AND MENU ITEM EVENTS *
     * ****************************************** */

    @Override
    protected void onCreateNavigationMenu(NavigationMenu navigationMenu) {

        // super adds the base items first.
        super.onCreateNavigationMenu(navigationMenu);

        // Order 999 places logout last; it shows only when authenticated and SSO allows logout.
        navigationMenu.put(new NavigationMenuItem.Builder(3)
                .setMenuItemId(R.id.logout)
                .setItemTag("logout")
                .setDefaultOrder(999)
                .setTitleRes(R.string.logout)
                .setHasCustomIntent(true)
                .setCustomIntentExecutor((context, requestCode, extras) -> this.executeLogout())
                .addVisibilityRequirement(context -> this.isAuthenticated && SSOManager.get().canLogout())
                .build());

        // only allow linking Smartwatch when the resource flag is set
        if (this.getResources().getBoolean(R.bool.is_link_to_smartwatch_enabled)) {

            // The smartwatch item is added only when the resource flag is set.
            navigationMenu.put(new NavigationMenuItem.Builder(3)
                    .setMenuItemId(R.id.configure_smartwatch_menu_item)
                    .setItemTag("configureSmartwatch")
                    .setIconRes(R.drawable.icon_watch)
                    .setDefaultOrder(210)
                    .setTitleRes(R.string.remote_configuration_menu_title)
                    .setActivityClass(DeviceRemoteConfigurationActivity.class)
                    .build());
        }
    }

    /**
     * Reached from the logout menu item.
     */
    private void executeLogout() {

        // Reported before logout, while the analytics session still belongs to the user.
        this.reportEvent(USER_PERFORMED_LOGOUT);

        // Local logout state is cleared before login starts.
        this.onLogout();

        // Extras for the login screen.
        final Bundle bundle = new Bundle();
        // The same demo-mode flag as in goToLoginActivity.
        bundle.putBoolean("loadPassword", ZPrefsContext.get()
                                                       .isInDemoMode());

        // Passing extras skips the site-data save done by the no-argument overload.
        this.startLoginActivity(bundle);
    }

    /**
     * Start the authentication routine using{@link ContextLoginProvider}
     */
    private void startAuthenticationRoutine() {

        // If the user has already been authenticated (e.g. on view recreation),
        // the authentication task is skipped.

        if (!this.isAuthenticationPerformed) {

            // do not show the wait dialog
            this.contextLoginProvider.setShowWaitDialog(false);

            // Coming from a notification, or with no logged user, a sync offline login is tried
            // with its argument set to true; otherwise an async login runs.
            if (this.isFromNotificationIntent || !HRAppBasket.get()
                                                             .isLoggedUser()) {

                //Invalidate the security token and ask for login
                this.contextLoginProvider.trySyncLoginAsOfflineWithCallback(true);
            } else {

                //Perform authentication
                this.contextLoginProvider.tryAsyncLoginWithCallback(false);
            }
        } else {

            // Already authenticated, for example after recreation, so only the menu and user data
            // are refreshed.
            this.invalidateNavigationMenu();
            // Same refresh as in onPostAuthentication.
            this.refreshUserNavigationData();
        }
    }

}
