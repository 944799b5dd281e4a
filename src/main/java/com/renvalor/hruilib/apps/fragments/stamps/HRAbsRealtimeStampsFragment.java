/*
 * Abstract base for stamp screens that keeps a live clock and a location feed while the fragment
 * is started. In onCreate it reads the system clock into currentDateTime and timezoneOffset and
 * creates a Handler. From onStart to onStop a runnable reposts itself every second to re-read the
 * clock and call updateUI, which is told true only when the minute changed or a refresh is forced.
 * onStart also builds a QuickLocationManager that requests updates once permission is granted,
 * starts the NTP provider and asks the subclass for the provider status, and onStop undoes these
 * in reverse order. Subclasses supply updateUI and refreshLocationProviderStatus and get location
 * callbacks through the listener interface.
 */
package com.renvalor.hruilib.apps.fragments.stamps;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.location.LocationAndProviderStatusChangedListener;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.location.QuickLocationManager;
import com.renvalor.commonobjects.ntp.NTPTimeProvider;
import com.renvalor.hrobjects.HRModuleConfigStamps;
import com.renvalor.hruilib.GTL.fragments.HRAbsRealtimeLifeCycleStampsFragment;

/**
 * Extends this class in order to create a fragment showing a real-time stamps
 */
public abstract class HRAbsRealtimeStampsFragment extends HRAbsRealtimeLifeCycleStampsFragment implements
        LocationAndProviderStatusChangedListener {

    /* ****************************************************************************************************************
     * Declarations.
     * ****************************************************************************************************************/

    private static final int REFRESH_TIME_PERIOD = 1000;

    // Handler
    protected Handler timeRefreshHandler;

    // Runnable
    protected Runnable timeRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Not forced, so on a tick the subclass sees true only when the minute has rolled over
            // since the previous read.
            refreshDateTimeFromSystemClock(false);
            // Reposting from inside run keeps the loop going one second at a time; the loop ends
            // when onStop removes the pending callback.
            timeRefreshHandler.postDelayed(timeRefreshRunnable, REFRESH_TIME_PERIOD);
        }
    };

    /**
     * Replaced in each onStart; after onStop the instance stays and only its updates are switched
     * off.
     */
    protected QuickLocationManager quickLocationManager;

    // Date and time
    protected IHRDateTime currentDateTime;
    /**
     * Recomputed on every clock read together with currentDateTime, so a change of time zone shows
     * within one tick.
     */
    protected String timezoneOffset;

    /* ****************************************************************************************************************
     * Module config
     * ****************************************************************************************************************/

    /**
     * Get current module config
     */
    protected HRModuleConfigStamps getModuleConfig() {
        // Unchecked cast of the inherited config; a config of any other type throws
        // ClassCastException here.
        return (HRModuleConfigStamps) moduleConfig;
    }

    /* ****************************************************************************************************************
     * Override
     * ****************************************************************************************************************/

    protected void setupDateTimeServices() {
        // Overridable hook called once from onCreate; the default only seeds the tracked time and
        // does not call updateUI, because no view exists yet.
        setDateTimeFromSystemClock();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDateTimeServices();
        // The no-argument Handler binds to the Looper of the thread running onCreate, so the
        // runnable and updateUI run on that thread.
        timeRefreshHandler = new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First paint of the new view; not forced, so the flag is true only if a minute boundary
        // passed since onCreate.
        refreshDateTimeFromSystemClock(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Forced so the UI is fully redrawn each time the fragment is started again, even within
        // the same minute.
        refreshDateTimeFromSystemClock(true);
        // The first tick comes one second after start; every tick then schedules the next.
        timeRefreshHandler.postDelayed(timeRefreshRunnable, REFRESH_TIME_PERIOD);

        quickLocationManager = new QuickLocationManager();
        // Prepare quick location manager and its requesting.
        quickLocationManager.initialize(getContext(), new QuickLocationManager.AccessLocationPermissionListener() {

            @Override
            public void onAccessLocationPermissionGranted() {
                // Updates are switched on before the cached fast location is read, so a known
                // position shows at once while fresh fixes arrive through the listener.
                quickLocationManager.requestUpdates(true);
                setupLocation();
            }

            @Override
            public void onAccessLocationPermissionDenied() {

            }
        });

        // This fragment receives location changes and provider on/off changes, the latter leading
        // to refreshLocationProviderStatus.
        quickLocationManager.setLocationListener(this);

        // Started here and stopped in onStop, so NTP sync runs only while the fragment is started.
        NTPTimeProvider.get().start();
        // Gives the subclass the current provider state at start instead of waiting for a change
        // callback.
        refreshLocationProviderStatus();
    }

    protected void setupLocation() {
        // The null check lets subclasses call this before onStart has created the manager.
        if (quickLocationManager != null) {
            Location fastLocation = quickLocationManager.getFastLocation();
            // With no cached location nothing is pushed, and the UI waits for the first update
            // from the listener.
            if (fastLocation != null)
                onLocationChanged(fastLocation);
        }
    }

    @Override
    public void onStop() {
        NTPTimeProvider.get().stop();

        if (quickLocationManager != null)
            quickLocationManager.requestUpdates(false);

        // Drops the pending tick, which stops the self-reposting loop until the next onStart.
        timeRefreshHandler.removeCallbacks(timeRefreshRunnable);

        super.onStop();
    }

    @Override
    public void onLocationProviderEnabledChanged() {
        refreshLocationProviderStatus();
    }

    /* ****************************************************************************************************************
     * Abstract.
     * ****************************************************************************************************************/

    /**
     * Abstract method, that update the UI of the view from the current time
     *
     * @param timeChanged true if the current minute has changed or a refresh is forced
     */
    protected abstract void updateUI(boolean timeChanged);

    /**
     * Refresh location provider.
     */
    protected abstract void refreshLocationProviderStatus();

    /* ****************************************************************************************************************
     * Date and time.
     * ****************************************************************************************************************/

    /**
     * Read the system clock, and update the value of the tracked current time
     *
     * @return true if the minute has changed, false otherwise
     */
    protected boolean setDateTimeFromSystemClock() {
        HRDateTime now = HRDateTime.now();
        // A null previous value counts as changed, so the first read always returns true; e.g.
        // 10:41:59 then 10:42:00 gives true, while 10:42:00 then 10:42:59 gives false.
        boolean isTimeChanged = (currentDateTime == null || !currentDateTime.isSameMinute(now));

        currentDateTime = now;
        timezoneOffset = HRDate.getCurrentTimeZoneOffset();

        return isTimeChanged;
    }

    /**
     * Refresh the UI from the system clock
     */
    protected void refreshDateTimeFromSystemClock(boolean forceRefresh) {
        boolean timeChanged = setDateTimeFromSystemClock();
        // forceRefresh can turn a same-minute result into true but never hides a real minute
        // change.
        updateUI(timeChanged || forceRefresh);
    }


    /* ****************************************************************************************************************
     * Protected methods.
     * ****************************************************************************************************************/

    /**
     * Show a message dialog
     *
     * @param title   Message title
     * @param message Message body
     */
    protected void showAlert(String title, String message) {
        // No buttons are added, so this dialog closes only by being cancelled, such as a back
        // press or a tap outside.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

        builder.setTitle(title);
        builder.setMessage(message);

        builder.show();
    }

    /**
     * Show a message dialog with a positive button
     *
     * @param title   Message title (as resource)
     * @param message Message body (as resource)
     */
    protected void showAlert(int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

        builder.setTitle(title);
        builder.setMessage(message);
        // The button uses the platform's affirmative label and only dismisses the dialog.
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
