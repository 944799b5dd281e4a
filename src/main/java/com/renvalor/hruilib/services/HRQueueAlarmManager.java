package com.renvalor.hruilib.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.renvalor.commonobjects.logger.Logger;

/**
 * Pianifica con l'AlarmManager il prossimo risveglio della coda di invio HR
 * ({@code HRQueueService}): the service rearms the alarm when some task must be retried later and
 * cancels it when the queue is empty.
 */
public class HRQueueAlarmManager {

    /**
     * Delay before the queue is run again after a failed send.
     */
    private static final long RETRY_DELAY_MILLIS = 10 * 60 * 1000L;

    /**
     * The same request code and component make every call build a matching PendingIntent. That
     * lets a new alarm replace the old one and lets cancel find it.
     */
    private static final int REQUEST_CODE = 4242;

    /**
     * The queue service, named by class name and started with its foreground extra.
     */
    private static final String QUEUE_SERVICE_CLASS_NAME = "com.renvalor.hruilib.services.HRQueueService";
    /**
     * This must equal the extra name that the queue service reads.
     */
    private static final String RUN_IN_FOREGROUND_EXTRA = "runForeground";

    private static HRQueueAlarmManager instance;

    private Context context;

    private HRQueueAlarmManager() {
    }

    public static synchronized HRQueueAlarmManager get() {
        if (instance == null) {
            instance = new HRQueueAlarmManager();
        }
        return instance;
    }

    /**
     * Keeps the application context used to schedule the alarm.
     */
    public void initialize(Context context) {
        // The application context is kept, so no activity is held by this singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * Schedules the next run of the queue, replacing any alarm already set.
     */
    public void restartAlarm() {
        AlarmManager alarmManager = getAlarmManager();
        if (alarmManager == null) {
            return;
        }
        // Elapsed realtime counts deep sleep and ignores wall-clock changes. 10 * 60 * 1000 =
        // 600000 ms.
        long triggerAt = SystemClock.elapsedRealtime() + RETRY_DELAY_MILLIS;
        // A one-shot alarm that also fires in Doze. Setting it again with the same PendingIntent
        // replaces the pending alarm.
        alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, getQueuePendingIntent());
        Logger.LogDebug("LOG_TAG_UI", "HRQueueAlarmManager alarm set in " + RETRY_DELAY_MILLIS + " ms");
    }

    /**
     * Removes the scheduled run, if any.
     */
    public void cancelAlarm() {
        AlarmManager alarmManager = getAlarmManager();
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = getQueuePendingIntent();
        alarmManager.cancel(pendingIntent);
        // The PendingIntent itself is cancelled too, so it no longer exists until the next
        // restartAlarm builds it again.
        pendingIntent.cancel();
    }

    private AlarmManager getAlarmManager() {
        if (context == null) {
            Logger.LogDebug("LOG_TAG_UI", "HRQueueAlarmManager used before initialize");
            return null;
        }
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getQueuePendingIntent() {
        Intent intent = new Intent();
        // The service is named by a string, so this must follow any rename or move of
        // HRQueueService.
        intent.setComponent(new ComponentName(context, QUEUE_SERVICE_CLASS_NAME));
        // From the background (Android 8+) only a foreground service may be started.
        intent.putExtra(RUN_IN_FOREGROUND_EXTRA, true);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent; FLAG_IMMUTABLE
        // stops the receiver from changing it.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, REQUEST_CODE, intent, flags);
        }
        return PendingIntent.getService(context, REQUEST_CODE, intent, flags);
    }
}
