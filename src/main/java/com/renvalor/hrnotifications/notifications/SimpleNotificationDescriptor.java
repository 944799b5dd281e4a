/*
 * Plain notification descriptor that relies on the base class for everything except the link step,
 * where it creates no link object for the system notification.
 */
package com.renvalor.hrnotifications.notifications;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;

public class SimpleNotificationDescriptor extends AbsNotificationDescriptor {
    public SimpleNotificationDescriptor(String channelId, String displayName) {
        super(channelId, displayName);
    }

    /**
     * Left empty, so no record ties the system notification to another object.
     */
    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo err) {
    }
}
