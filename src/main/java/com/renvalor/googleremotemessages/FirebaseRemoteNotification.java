/*
 * Adapts a Firebase notification payload plus its data map into the app's IRemoteNotification,
 * copying the fields once in a factory and exposing them through read-only getters.
 */
package com.renvalor.googleremotemessages;

import com.google.firebase.messaging.RemoteMessage;
import com.renvalor.commonobjects.notifications.IRemoteNotification;

import java.util.Map;

public class FirebaseRemoteNotification implements IRemoteNotification {

    private String tag, title, body, clickAction, channelId;
    /**
     * Badge count, 1 when Firebase supplies none.
     */
    private int number;

    public FirebaseRemoteNotification() {
    }
    
    /**
     * Returns null when the message has no notification part; otherwise the data map must be
     * non-null, the tag comes from its notificationId entry, and a missing count becomes 1.
     */
    public static FirebaseRemoteNotification fromFirebaseNotification(RemoteMessage.Notification n, Map<String,String> data) {
        if (n == null) return null;

        FirebaseRemoteNotification localNotification = new FirebaseRemoteNotification();
        localNotification.tag = data.get("notificationId");
        localNotification.title = n.getTitle();
        localNotification.body = n.getBody();
        localNotification.number = n.getNotificationCount() == null ? 1 : n.getNotificationCount();
        localNotification.clickAction = n.getClickAction();
        localNotification.channelId = n.getChannelId();
        return localNotification;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public String getClickAction() {
        return clickAction;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }
}
