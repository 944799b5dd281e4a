/*
 * Receives Firebase Cloud Messaging callbacks and forwards new registration tokens and incoming
 * messages to one NotificationRemoteMessageHandler created with this service.
 */
package com.renvalor.googleremotemessages;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvalor.notificationsmanager.NotificationRemoteMessageHandler;

public class RemoteMessagesService extends FirebaseMessagingService {
    private final NotificationRemoteMessageHandler remoteMessageHandler;

    public RemoteMessagesService() {
        // The handler is given this service instance from the constructor.
        this.remoteMessageHandler = new NotificationRemoteMessageHandler(this);
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        remoteMessageHandler.handleNewToken(s);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // For a data-only message getNotification is null, so the handler gets a null notification
        // together with the data map.
        FirebaseRemoteNotification n = FirebaseRemoteNotification.fromFirebaseNotification(remoteMessage.getNotification(), remoteMessage.getData());
        remoteMessageHandler.handleMessageReceived(n, remoteMessage.getData());
    }

}
