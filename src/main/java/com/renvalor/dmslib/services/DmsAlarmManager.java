package com.renvalor.dmslib.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

/**
 * Schedules the DMS download queue ({@link DmsQueueService}) with the {@link AlarmManager}: the
 * alarm wakes the queue after a delay, so documents that could not be downloaded are tried
 * again later.
 */
public class DmsAlarmManager {

    private static final String LOG_TAG = DmsAlarmManager.class.getSimpleName();

    /**
     * delay before the queue runs again
     */
    private static final long RETRY_DELAY_MILLIS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /**
     * Identifies the PendingIntent. It must stay the same for every call, or cancel would no
     * longer find alarms set earlier.
     */
    private static final int ALARM_REQUEST_CODE = 4344;

    private static DmsAlarmManager _instance;

    private Context context;
    private AlarmManager alarmManager;

    private DmsAlarmManager() {
    }

    public static synchronized DmsAlarmManager get() {
        if (_instance == null)
            _instance = new DmsAlarmManager();

        return _instance;
    }

    /**
     * keep the application context and arm the alarm, so documents still pending from a previous
     * run are downloaded
     *
     * @param context any context of the App
     */
    public synchronized void initialize(Context context) {
        // The application context is kept, so this singleton holds no activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        restartAlarm();
    }

    /**
     * (re)arm the alarm: the queue runs once after the retry delay, replacing any alarm already
     * set. Does nothing before initialize.
     */
    public synchronized void restartAlarm() {
        if (alarmManager == null) {
            Log.w(LOG_TAG, "restartAlarm called before initialize.");
            return;
        }
        PendingIntent operation = getQueueIntent();
        // Cancel first, so at most one alarm is pending and the delay always counts from this
        // call.
        alarmManager.cancel(operation);
        // Elapsed time since boot is not affected by clock changes, and the WAKEUP type wakes the
        // device. set() may deliver later than the delay.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + RETRY_DELAY_MILLIS, operation);
        Log.d(LOG_TAG, "dms queue alarm set in " + RETRY_DELAY_MILLIS + " msec.");
    }

    /**
     * cancel the pending alarm, if any. Does nothing before initialize.
     */
    public synchronized void cancelAlarm() {
        if (alarmManager == null) {
            Log.w(LOG_TAG, "cancelAlarm called before initialize.");
            return;
        }
        alarmManager.cancel(getQueueIntent());
        Log.d(LOG_TAG, "dms queue alarm canceled.");
    }

    /**
     * The same intent is built every time, so a new alarm replaces the old one and cancel finds
     * it. From API 26 on a service started by an alarm runs in the foreground.
     */
    private PendingIntent getQueueIntent() {
        // The extra tells the service which way it was started.
        boolean inForeground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        Intent intent = new Intent(context, DmsQueueService.class);
        intent.putExtra(DmsQueueService.RUN_IN_FOREGROUND_EXTRA, inForeground);
        // FLAG_UPDATE_CURRENT puts this intent's extra on a PendingIntent that already exists.
        // FLAG_IMMUTABLE stops others from changing the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (inForeground)
            return PendingIntent.getForegroundService(context, ALARM_REQUEST_CODE, intent, flags);
        return PendingIntent.getService(context, ALARM_REQUEST_CODE, intent, flags);
    }
}
