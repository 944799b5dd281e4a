package com.renvalor.hrinterfaces.notifications;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A notification received by the device for a user, as stored by the app.
 */
public interface ISystemNotification {

    /**
     * Tag and id together name the Android notification, as NotificationManager pairs them to
     * notify and cancel.
     */
    String getNotificationTag();

    int getNotificationId();

    /**
     * Identifier the module objects use to link themselves to this notification.
     */
    String getLinkedObjectId();

    /**
     * Updates the stored notification for an intent coming from its Android notification
     * (click, action or dismissal).
     */
    void manageIntent(Context context, Intent intent, errorInfo err);
}
