package com.renvalor.commonobjects.notifications;

/**
 * The notification part of a push message, as delivered by the push service.
 */
public interface IRemoteNotification {

    String getTag();

    String getTitle();

    String getBody();

    int getNumber();

    String getClickAction();

    String getChannelId();
}
