package com.renvalor.commonobjects.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * An IntentService that can run in the foreground while it works, showing a progress notification
 * made of the title, message and icon its subclass gives.
 */
public abstract class PublisherIntentService extends IntentService {

    /**
     * All subclasses share this one channel, named after the title of whichever subclass creates
     * it first.
     */
    private static final String CHANNEL_ID = "background_work";
    private static final int FOREGROUND_NOTIFICATION_ID = 0x5E4;

    public PublisherIntentService(String name) {
        super(name);
    }

    protected abstract String getStartNotificationMessage(Context context);

    protected abstract String getNotificationTitle(Context context);

    protected abstract int getNotificationSmallIconRes();

    protected int getNotificationChannelImportance() {
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    /**
     * Puts the service in the foreground with its progress notification.
     */
    protected void startForeground() {
        // Notification channels exist only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel is left as is, so later changes to the title or importance do
            // not reach it.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null)
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getNotificationTitle(this), getNotificationChannelImportance()));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getNotificationTitle(this))
                .setContentText(getStartNotificationMessage(this))
                .setSmallIcon(getNotificationSmallIconRes())
                .build();
        // startForeground does not accept id 0. Every subclass uses this same id.
        startForeground(FOREGROUND_NOTIFICATION_ID, notification);
    }

    /**
     * Leaves the foreground and removes the progress notification.
     */
    protected void stopForeground() {
        // true also removes the notification.
        stopForeground(true);
    }
}
