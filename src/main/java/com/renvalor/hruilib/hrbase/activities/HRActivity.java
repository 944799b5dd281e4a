package com.renvalor.hruilib.hrbase.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources.Theme;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renvalor.commoninterfaces.intents.IActivityResultListener;
import com.renvalor.commoninterfaces.intents.IStartActivityDelegate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.commonobjects.permissions.PermissionRequestCallback;
import com.renvalor.commonobjects.permissions.PermissionRequestSubscriber;
import com.renvalor.commonobjects.permissions.PermissionsRequestManager;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.notifications.SystemNotification;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.hruilib.apps.dialogs.SessionExpiredDialogFragment;
import com.renvalor.hruilib.asyncjob.AsyncJob;
import com.renvalor.hruilib.asyncjob.AsyncJobManager;
import com.renvalor.hruilib.hrbase.activities.configurations.ScreenOrientationConfiguration;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.helpers.Analytics;
import com.renvalor.hruilib.hrbase.helpers.UserSessionHelper;
import com.renvalor.hruilib.onboarding.OnboardingManager;
import com.renvalor.platformapis.AnalyticsApis;
import com.renvalor.platformapis.CrashReportApis;
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;
import com.renvalor.zcontrolslib.retainedobjects.ZRetainedActivity;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class for commonly used behaviour in an HR UI application.
 * <p>
 * Declares a global {@link AsyncObservableTask} collector, so that every async job being executed
 * is stopped when this Activity is stopped by the users.
 * Also dismisses every retrieved Dialog Fragment when this Activity starts, unless a sub-class
 * chooses to keep it opened.
 */
public class HRActivity extends ZRetainedActivity implements AsyncObservableTask.OnTaskFinishedListener, IStartActivityDelegate, PermissionRequestSubscriber {

    /* ********* *
     * CONSTANTS *
     * ********* */

    // pairs the activity code and the listener when the activity fires its results
    private static final String ACTIVITY_RESULT_LISTENER_MAP = "activityResultListenerMap";
    /**
     * Tag under which a session-expired dialog fragment is added to the fragment manager; it has
     * to stay stable across recreation so the fragment can be found again by tag.
     */
    private static final String SESSION_EXPIRED_FRAGMENT_TAG = "sessionExpiredFragment";

    /* ********** *
     * ATTRIBUTES *
     * ********** */

    private IAnalyticsApisInterface analytics;

    /* STATIC ATTRIBUTES */

    /**
     * Static variable that determines if is a tablet device.
     */
    private static boolean isTablet = false;

    /**
     * Static variable that determines if this activity is in landscape mode
     */
    private static boolean isLandscape = false;

    /* INSTANCE ATTRIBUTES */

    /**
     * When an activity is stopped while executing an async job, we need to cancel its process.
     */
    private List<AsyncObservableTask> registeredAsyncTasks;

    /**
     * Some activities start for results. If this Activity needs to asynchronously bind itself
     * to the other activity's result, save the {@link IActivityResultListener} here.
     */
    private SparseArray<IActivityResultListener> activityResultListenersMap;

    /* ************************************** *
     * INSTANCE ATTRIBUTES - PERMISSIONS ONLY *
     * ************************************** */

    /**
     * Maps a permission request code to a permission request manager,
     * so this activity controls multiple permissions request at the same time.
     */
    private SparseArray<PermissionsRequestManager> activityPermissionRequests = new SparseArray<>();

    /* ******************************** *
     * INSTANCE ATTRIBUTES - FRAGMENTS *
     * ******************************** */

    /**
     * Forwards the lifecycle events of every {@link HRFragment} to this activity.
     */
    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallback = new FragmentManager.FragmentLifecycleCallbacks() {

        // Runs for every fragment the support manager creates a view for, not only HRFragment; the
        // instanceof check below keeps the protected hooks typed to HRFragment.
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull View view, @Nullable Bundle savedInstanceState) {

            super.onFragmentViewCreated(fragmentManager, fragment, view, savedInstanceState);

            if (fragment instanceof HRFragment) {

                // Forwards the fragment's own tag, which is null for fragments added without one.
                HRActivity.this.onFragmentViewCreated((HRFragment) fragment, fragment.getTag());
            }
        }

        @Override
        public void onFragmentAttached(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull Context context) {

            super.onFragmentAttached(fragmentManager, fragment, context);

            if (fragment instanceof HRFragment) {

                // The default hook calls notifyAttached, so subclasses overriding
                // onFragmentAttached must call super to keep that notification.
                HRActivity.this.onFragmentAttached((HRFragment) fragment, fragment.getTag());
            }
        }

        @Override
        public void onFragmentPreAttached(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull Context context) {

            super.onFragmentPreAttached(fragmentManager, fragment, context);

            if (fragment instanceof HRFragment) {

                // Fires before the fragment is attached; the fragment has no activity yet, so the
                // hook should not rely on it.
                HRActivity.this.onFragmentPreAttached((HRFragment) fragment, fragment.getTag());
            }
        }

        @Override
        public void onFragmentDetached(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {

            super.onFragmentDetached(fragmentManager, fragment);

            if (fragment instanceof HRFragment) {

                // Like the attach case, the default hook calls notifyDetached, so overrides must
                // call super.
                HRActivity.this.onFragmentDetached((HRFragment) fragment, fragment.getTag());
            }
        }
    };

    /* ****************** *
     * GETTERS - PUBLIC *
     * ****************** */

    public IAnalyticsApisInterface getAnalytics() {
        // Null until onCreate has run ensureApisInterface; reportEvent and setUserProperty
        // dereference it without a check.
        return this.analytics;
    }

    /**
     * Provides access to isTablet variable.
     *
     * @return (static) Indicates if the activity is on a tablet device.
     */
    public final boolean isTablet() {
        // The value is static, so it holds whatever the most recently created HRActivity read from
        // resources.
        return HRActivity.isTablet;
    }

    /* ****************** *
     * GETTERS - PROTECTED *
     * ****************** */

    /**
     * Provides access to isLandscape variable.
     *
     * @return (static) Indicates if the activity is in landscape orientation.
     */
    protected final boolean isLandscape() {
        // Static and written only in onCreate, so after a rotation that does not recreate the
        // activity it can disagree with the current configuration.
        return HRActivity.isLandscape;
    }

    /* **************************** *
     * EVENT HANDLERS - ACTIVITIES *
     * **************************** */

    /**
     * Runs the method when the activity is created
     *
     * @param savedInstanceState The saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is read after super.onCreate, so any theme set by the superclass is already in
        // place when the orientation attribute is looked up.
        super.onCreate(savedInstanceState);

        final Theme theme = this.getTheme();
        final ScreenOrientationConfiguration configuration = ScreenOrientationConfiguration.get(theme);
        // The orientation is taken from a theme attribute: -1 means unspecified, 0 portrait and 1
        // landscape. Any other value leaves the manifest setting as it is.
        switch (configuration.getScreenOrientation()) {

            // let the system decide
            case -1:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;

            case 0:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case 1:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }

        // Checks if is a tablet device.
        HRActivity.isTablet = this.getResources().getBoolean(R.bool.isTabletDevice);
        // Checks if it lands on a landscape setting
        HRActivity.isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // listen for fragments being added
        this.getSupportFragmentManager().registerFragmentLifecycleCallbacks(this.fragmentLifecycleCallback, false);

        // initialize the system
        this.registeredAsyncTasks = new ArrayList<>();
        // Both collections must exist before any lifecycle hook or delegate call; if no saved
        // entry exists, onRestoreMemoryData can later replace the map with null.
        this.activityResultListenersMap = new SparseArray<>();

        // tries to restore the site selected on last logged user
        ZPrefsContext.get().refresh(this);

        // Logged before analytics is set up, so the crash log shows this activity even if setting
        // up analytics fails.
        CrashReportActivityLog.get().pushEvent("onCreate", this);
        // Must be set before any subclass calls reportEvent or setUserProperty, since both use
        // this field directly.
        this.analytics = AnalyticsApis.get().ensureApisInterface(this);
    }

    /**
     * Activity data is written here and not in onCreate, so subclasses have finished their own
     * onCreate by the time it is recorded.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // write information about our activity
        Analytics.setupActivityData(this);
    }

    /**
     * The callback is registered in onCreate, so it is unregistered here to keep the lifecycle
     * pairing.
     */
    @Override
    protected void onDestroy() {

        // notify
        super.onDestroy();

        // stop listening for fragments being added
        this.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this.fragmentLifecycleCallback);
    }

    /* ************************************ *
     * EVENT HANDLERS - FRAGMENT LIFECYCLE *
     * ************************************ */

    /**
     * Allows overriding when a Fragment attaches to *this* Activity.
     * By default, fires a {@link HRFragment#notifyAttached()}.
     *
     * @param attached The newly attached {@link HRFragment}
     * @param tag      The fragment's tag
     */
    protected void onFragmentAttached(@NonNull final HRFragment attached, String tag) {

        // by default, just request for the fragment to notify being attached
        // this way, overriding by the sub-classes is only about *additional* notifications
        attached.notifyAttached();
    }

    /**
     * Allows overriding when a Fragment is attaching to *this* Activity.
     *
     * @param attaching The {@link HRFragment} which is attaching to *this* activity
     * @param tag       The fragment's tag
     */
    protected void onFragmentPreAttached(@NonNull final HRFragment attaching, String tag) {
        // empty impl.
    }

    /**
     * Allows overriding when a Fragment detaches from *this* Activity.
     *
     * @param detached The {@link HRFragment} which is detaching from *this* activity
     * @param tag      The fragment's tag
     */
    protected void onFragmentDetached(@NonNull final HRFragment detached, String tag) {

        // by default, requests for the fragment to notify being detached
        // this way, overriding by the sub-classes is only about *additional* notifications
        detached.notifyDetached();
    }

    /**
     * Controls a Fragment viewer created event.
     *
     * @param fragment The {@link HRFragment} whose view has just been created.
     * @param tag      The fragment's tag
     */
    protected void onFragmentViewCreated(@NonNull final HRFragment fragment, String tag) {
        // empty imp.
    }

    /* **************************** *
     * EVENT HANDLERS - SAVE/RETRIEVE IN MEMORY *
     * **************************** */

    /**
     * Sublasses can use this event to save data to memory.
     *
     * @param memoryBundle this Activity's memory bundle, where all objects should be put into.
     */
    @Override
    @CallSuper
    protected void onSaveMemoryData(MemoryBundle memoryBundle) {
        // The listener map is kept in memory rather than in the saved-state Bundle because
        // listeners are live objects and cannot be parcelled.
        super.onSaveMemoryData(memoryBundle);

        // Stored by reference, so the same listener instances return after recreation.
        memoryBundle.put(ACTIVITY_RESULT_LISTENER_MAP, this.activityResultListenersMap);
    }

    /**
     * Subclasses can use this event to recreate previously saved objects from memory.
     *
     * @param memoryBundle this Activity's memory bundle, where all objects were get from.
     */
    @Override
    @CallSuper
    protected void onRestoreMemoryData(MemoryBundle memoryBundle) {
        // super must run first so the base class can restore its own entries before this class
        // reads from the bundle.
        super.onRestoreMemoryData(memoryBundle);

        // gets the registered activity result listeners (if any)
        this.activityResultListenersMap = (SparseArray<IActivityResultListener>) memoryBundle.get(ACTIVITY_RESULT_LISTENER_MAP);
    }

    /* ******** *
     * OVERRIDE *
     * ******** */

    @Override
    protected void onStart() {
        // Logged before super.onStart, so the event is recorded even if super.onStart throws.
        CrashReportActivityLog.get().pushEvent("onStart", this);

        // The dialog scan runs after super.onStart, once the fragment manager has restored its
        // fragments.
        super.onStart();

        // closes dialog fragments that are retrieved, but the developer did not override
        // to allow them to stay on UI during state restoration.
        for (Fragment f : this.getSupportFragmentManager().getFragments()) {

            // Only DialogFragments are scanned here; other fragments stay as they were restored.
            if (f instanceof DialogFragment) {

                // ask the dialog if it should continue to remain opened. The default
                // behaviour is to dismiss it, but sub-classes may override and return TRUE
                final DialogFragment dlgFragment = (DialogFragment) f;
                // The subclass decides per dialog; the default, false, dismisses every restored
                // dialog.
                final boolean keptOpen = this.onDialogFragmentRetrieved(dlgFragment, f.getTag());

                // automatically dismiss this retained fragment
                if (!keptOpen) {

                    // Dismissing removes the fragment through a fragment transaction.
                    dlgFragment.dismiss();
                }
            }
        }

        // after the allowed time away, the session expired dialog leads to the login
        if (this.shouldCheckExpiredSession() && UserSessionHelper.INSTANCE.canSessionExpire(this) && UserSessionHelper.INSTANCE.isSessionExpired()) {
            SessionExpiredDialogFragment.newInstance().setCallback(this::startLoginActivity).show(this.getSupportFragmentManager(), SESSION_EXPIRED_FRAGMENT_TAG);
        }
    }

    /**
     * On stop, stops all async tasks which would presumably be cancelled on a recreate.
     */
    @Override
    protected void onStop() {

        // stops all executing async tasks
        for (AsyncObservableTask highPriorityTask : this.registeredAsyncTasks) {

            // The isCancelled check avoids cancelling a task twice; cancel(true) also interrupts a
            // running worker thread.
            if (!highPriorityTask.isCancelled()) {

                highPriorityTask.cancel(true);
            }
        }

        // store that the user leaves the app
        UserSessionHelper.INSTANCE.markUserLeavesActivity();

        // calls the base method on super
        super.onStop();
    }

    /* *************** *
     * ASYNC MANAGEMENT *
     * ************** */

    /**
     * Routine to put an {@link AsyncObservableTask} on collection so it
     * is automatically canceled when the activity stops from execution.
     */
    protected void registerAsyncTask(AsyncObservableTask asyncTask) {

        // The task is added here; onTaskFinished and onTaskCancelled remove it again, so the list
        // holds only pending tasks.
        this.registeredAsyncTasks.add(asyncTask);

        // stop tracking the task once it finishes or is cancelled
        asyncTask.setTaskFinishedListener(this);
    }

    /* ********************************** *
     * PUBLIC AND PROTECTED ROUTINES - UI *
     * ********************************** */

    /**
     * Makes the software input window disappears
     */
    public void hideSoftwareInput() {

        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (this.getCurrentFocus() != null) {

            // getSystemService can return null, which is why the result is checked below.
            final InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {

                // The window token of the focused view is used; flag 0 asks for no special hide
                // behaviour.
                final IBinder binder = this.getCurrentFocus().getWindowToken();
                inputManager.hideSoftInputFromWindow(binder, 0);
            }
        }
    }

    /**
     * Hides soft input before effectively going back from this Activity.
     */
    @Override
    public void onBackPressed() {

        // hides the software input if opened
        this.hideSoftwareInput();

        // runs super impl.
        super.onBackPressed();
    }

    /* *********************************** *
     * INTERFACE IMPLEMENTATIONS - ASYNC *
     * *********************************** */

    @Override
    public void onTaskFinished(AsyncObservableTask asyncTask) {

        // Called by the task's finished listener set in registerAsyncTask, so finished tasks are
        // not cancelled again in onStop.
        this.registeredAsyncTasks.remove(asyncTask);
    }

    @Override
    public void onTaskCancelled(AsyncObservableTask asyncTask) {

        // Also dropped on cancel; the onStop loop itself cancels tasks and can lead here.
        this.registeredAsyncTasks.remove(asyncTask);
    }

    /* ***** *
     * LOGIN *
     * ***** */

    /**
     * Go to {@link LoginActivity}, clearing all other Activities in background.
     *
     * @param extrasToTransfer (optional) The extras to transfer to the login activity.
     */
    protected void startLoginActivity(final Bundle extrasToTransfer) {

        // clear any download queue
        DownloadManager.get().clearDownloadQueue();

        // dismiss any notification still received and to be dispatched,
        // because otherwise, when the user dismisses them, they will be
        // automatically requested as to be shown from login
        SystemNotification.dismissReceivedNotifications(this, HRAppBasket.get().getLoggedUser());

        // initialize an intent for LoginActivity, with the flag to clear top
        final Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP only clears the back stack down to an existing LoginActivity instance. This
        // activity is finished separately below.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // add any extras passed to be transferred to the login activity
        if (extrasToTransfer != null) {

            // Extras are copied into the intent; passing null adds nothing.
            intent.putExtras(extrasToTransfer);
        }

        // When onboarding is due, the login intent is handed over so onboarding can launch it
        // afterwards instead of starting it here.
        if (OnboardingManager.INSTANCE.shouldDisplayOnboarding()) {
            OnboardingManager.INSTANCE.displayOnboarding(this, intent);
        } else {
            // In either branch this activity finishes right after, so the login flow must not
            // expect to return a result here.
            this.startActivity(intent);
        }

        // finish this activity
        this.finish();
    }

    /**
     * Save the site data before going to {@link LoginActivity}
     */
    protected void startLoginActivity() {

        // saves the last selected site before going to login
        ZPrefsContext.get().SaveSiteDataToSP();

        // Site data is saved first, so the login screen can restore the last selected site.
        this.startLoginActivity(null);
    }

    /* *********************************************************************** *
     * INTERFACE IMPLEMENTATIONS - PROXY ACTIVITY FOR RESULTS (USED BY DELEGATES) *
     * *********************************************************************** */

    @Override
    public void proxyStartActivityForResult(int activityCode, Intent intent) {

        // A null intent is silently ignored, and no result will arrive for that code.
        if (intent != null) {

            // The request code doubles as the key into activityResultListenersMap, so delegates
            // must register the listener under the same code.
            this.startActivityForResult(intent, activityCode);
        }
    }

    @Override
    public void registerResultListener(int activityCode, IActivityResultListener listener) {

        // Registering a code that is already present replaces the previous listener.
        this.activityResultListenersMap.put(activityCode, listener);
    }

    @Override
    public void unregisterResultListener(int activityCode) {

        // Removing a code that is not present does nothing.
        this.activityResultListenersMap.remove(activityCode);
    }

    /**
     * get cannot return null here because indexOfKey has just confirmed the key, unless a null
     * listener was stored.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // super runs first, so fragments still receive their results in addition to the registered
        // listener.
        super.onActivityResult(requestCode, resultCode, data);

        // checks if we need to proxy it
        if (this.activityResultListenersMap.indexOfKey(requestCode) >= 0) {

            // The listener stays registered after it is delivered; the delegate must unregister it
            // itself.
            final IActivityResultListener listener = this.activityResultListenersMap.get(requestCode);
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /* ******************************************* *
     * INTERFACE IMPLEMENTATIONS - PERMISSIONS REQUEST *
     * ******************************************* */

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

        // Only codes created by requestPermissions in this activity are handled; other codes go
        // only to super.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (this.activityPermissionRequests.indexOfKey(requestCode) >= 0) {

            // Each manager handles exactly one request and is removed right after the result is
            // delivered.
            final PermissionsRequestManager manager = this.activityPermissionRequests.get(requestCode);
            // The result is delivered before the entry is removed, so the manager still sees
            // itself as registered while it handles the callback.
            manager.raiseRequestPermissionResult(requestCode, permissions, grantResults);

            // Removal and the decrement of the shared counter go together, here and in
            // onPermissionAlreadyGranted, keeping the counter in step with open requests.
            this.activityPermissionRequests.remove(requestCode);
            // The counter is shared across all subscribers; decrementing lowers the next code that
            // will be handed out.
            PermissionRequestSubscriber.permissionsRequestCode.decrementAndGet();
        }
    }

    /**
     * Codes come from a shared AtomicInteger, so two requests open at the same time get different
     * keys.
     */
    @Override
    public void requestPermissions(final String[] permissions, final String explanation, final PermissionRequestCallback callback) {

        // create a unique permission request code for this permission
        final int requestCode = PermissionRequestSubscriber.permissionsRequestCode.incrementAndGet();

        // add the manager to the permission requests array
        final PermissionsRequestManager manager = PermissionsRequestManager.newInstance();
        // The manager is registered before checkPermission runs, so a result or an already-granted
        // callback can find it by code.
        this.activityPermissionRequests.put(requestCode, manager);

        // sets the callback to manage changes in permission and the boolean to determine if needs the explanation alert
        final PermissionsRequestManager.PermissionRequestSubscriberCallback subscriberCallback = new PermissionsRequestManager.PermissionRequestSubscriberCallback() {

            // Called when no system dialog is needed; no onRequestPermissionsResult will follow,
            // so the entry is cleaned up here.
            @Override
            public void onPermissionAlreadyGranted(int requestCode, String permission) {

                // The key check keeps the counter from being decremented twice if the entry was
                // already removed.
                if (HRActivity.this.activityPermissionRequests.indexOfKey(requestCode) >= 0) {

                    // The entry is removed before the counter is decremented, matching the order
                    // in onRequestPermissionsResult.
                    HRActivity.this.activityPermissionRequests.remove(requestCode);
                    // The shared counter goes down by one to pair with the increment made when the
                    // code was created.
                    PermissionRequestSubscriber.permissionsRequestCode.decrementAndGet();
                }
            }
        };

        // starts the set of permissions
        manager.setPermissions(permissions)
                .setRequestCode(requestCode)
                .setRequestSubscriber(this)
                .setPermissionRequestCallback(callback)
                .setPermissionRequestSubscriberCallback(subscriberCallback)
                .setPermissionExplanation(explanation)
                .checkPermission(true);
    }

    /**
     * Wraps the single permission in an array, so it shares the request-code bookkeeping above.
     */
    @Override
    public void requestPermission(final String permission, final String explanation, final PermissionRequestCallback callback) {

        // The explanation and callback pass through unchanged.
        this.requestPermissions(new String[]{permission}, explanation, callback);
    }

    /* ********** *
     * ASYNC JOBS *
     * ********** */

    /**
     * Method to create an AsyncJobManager running with the @param job
     * parameter and sending the errorInfo object with the information about any
     * error occurred.
     *
     * @param job Job to be run in the AsyncJobManager
     * @return manager
     */
    protected final <T> AsyncJobManager<T> createAsyncJobManager(AsyncJob<T> job,
                                                                 errorInfo errorInfo) {

        // Passes null extras to the three-argument overload.
        return this.createAsyncJobManager(null, job, errorInfo);
    }

    /**
     * The manager is bound to this activity as its context.
     */
    protected final <T> AsyncJobManager<T> createAsyncJobManager(Bundle extras,
                                                                 AsyncJob<T> job,
                                                                 errorInfo errorInfo) {

        // Creation is left to AsyncJobManager.create; this class keeps no reference to the
        // manager.
        return AsyncJobManager.create(this, extras, job, errorInfo);
    }

    /* ********************* *
     * ANALYTICS REPORTING *
     * ********************* */

    /**
     * Reports an event with optional extras
     *
     * @param eventId ID of the event to report
     */
    protected void reportEvent(@NonNull final String eventId, @Nullable Bundle eventExtras) {

        // A null extras argument is replaced with an empty Bundle, so logEvent always receives a
        // non-null Bundle.
        if (eventExtras == null) {

            // A new Bundle is made on each call, so the caller's argument stays untouched.
            eventExtras = new Bundle();
        }

        // Throws a NullPointerException if called before onCreate has set analytics.
        this.analytics.logEvent(eventId, eventExtras);
    }

    /**
     * Reports an event without extras
     *
     * @param eventId ID of the event to report
     */
    protected void reportEvent(@NonNull final String eventId) {
        // Same as calling the two-argument version with empty extras.
        this.reportEvent(eventId, null);
    }

    /**
     * Sets a user property value in the analytics layer
     *
     * @param name  Name of the property
     * @param value Value to assign
     */
    protected void setUserProperty(@NonNull final String name, String value) {

        // Passed through as given, including a null value.
        this.analytics.setUserProperty(name, value);
    }

    /* ***************************************** *
     * INTERFACE IMPLEMENTATIONS - PERMISSION SUBSCRIBER *
     * ***************************************** */

    @Override
    public Activity getPermissionSubscriberActivity() {

        // The permission manager uses this activity to show requests and receive their results.
        return this;
    }

    /* ***************** *
     * ALLOW OVERRIDING *
     * ***************** */

    /**
     * Allows overriding when this activity is retrieved by the navigation manager with an open
     * Dialog Fragment.
     * <p>
     * By default, the dialog is always dismissed. Override to have it optionally stay opened.
     *
     * @param retrieved The fragment that has been retrieved. Use f.getTag() or the
     *                  manager to find it.
     * @param tag       The fragment's tag
     * @return TRUE if the dialog fragment must remain displayed on the UI.
     */
    protected boolean onDialogFragmentRetrieved(@NonNull final DialogFragment retrieved, String tag) {

        // false means every retrieved dialog is dismissed in onStart.
        return false;
    }

    /**
     * Allows overriding to conditionally execute the method which validates the session
     * expiry for the user.
     *
     * @return Whether is to execute the method or not.
     */
    protected boolean shouldCheckExpiredSession() {

        // Defaults to true; subclasses return false to skip the session-expiry check.
        return true;
    }

    /* ***************************** *
     * CRASH REPORT ACTIVITY LOGGER *
     * ***************************** */

    /**
     * Class to be used to create log events that would be displayed on crash report.
     */
    protected static class CrashReportActivityLog {

        /* ********* *
         * CONSTANTS *
         * ********* */

        public static final int MAX_ITEMS = 100;

        /* ********** *
         * ATTRIBUTES *
         * ********** */

        private static CrashReportActivityLog instance = null;

        /**
         * The events that have been logged
         */
        private final List<String> items = new ArrayList<>();

        /**
         * The last tracked activity class name
         */
        private String lastActivityClassName;

        /* ******* *
         * CTOR(S) *
         * ******* */

        private CrashReportActivityLog() {
            // empty impl.
        }

        /* ******* *
         * SINGLETON * 
         * ******* */

        /**
         * Retrieves the singleton
         */
        public static CrashReportActivityLog get() {

            // The lazy init has no synchronization; it relies on being called from lifecycle
            // callbacks on the main thread.
            if (CrashReportActivityLog.instance == null) {

                // One instance serves the whole process, so events from every HRActivity go into
                // the same list.
                CrashReportActivityLog.instance = new CrashReportActivityLog();
            }

            // The instance lives until the process ends; the log is never cleared.
            return CrashReportActivityLog.instance;
        }

        /* ******* *
         * ROUTINES *
         * ******* */

        /**
         * Adds an item to this log
         *
         * @param item         The item to log
         * @param fromActivity The activity where this log event came from
         */
        public void pushEvent(@NonNull final String item, @NonNull final Activity fromActivity) {

            // The fully qualified class name is used to tell activities apart.
            final String activityClassName = fromActivity.getClass().getName();

            // A new activity starts a new group. For example onCreate in A then onStart in A gives
            // "onStart-" and "onCreate A" as the two items.
            if (StringUtilities.isEmpty(this.lastActivityClassName) || !this.lastActivityClassName.equals(activityClassName)) {

                // The first item ever gets no " # " so the joined text does not end with a stray
                // separator.
                final String separator = this.items.size() == 0 ? "" : " # ";

                // not the same activity, store in order to stamp a new line on rendering
                this.items.add(0, item + " " + activityClassName + separator);
                // Items are prepended, so the newest event comes first in the joined text.
                this.lastActivityClassName = activityClassName;
            } else {

                // same activity, repeat but do not add a separator
                this.items.add(0, item + "-");
            }

            // limit to our number of supported elements
            if (this.items.size() > CrashReportActivityLog.MAX_ITEMS) {

                // Dropping the last element removes the oldest event, capping the list at
                // MAX_ITEMS, which is 100.
                this.items.remove(this.items.size() - 1);
            }

            // sets on crash report as an intent message
            CrashReportApis.get().setStringValue(fromActivity, "activityLog", this.toCrashReportString());
        }

        /**
         * Joins the text for transmission to crash report.
         */
        public String toCrashReportString() {

            // The last activity name goes at the front so the crash report starts with the most
            // recent screen.
            final String suffix = StringUtilities.isEmpty(this.lastActivityClassName) ?
                    "" : "from " + this.lastActivityClassName + ": ";

            // join the elements if i have some, otherwise "empty"
            return suffix + (this.items.size() == 0 ? "empty" : StringUtilities.join("", this.items));
        }
    }

}
