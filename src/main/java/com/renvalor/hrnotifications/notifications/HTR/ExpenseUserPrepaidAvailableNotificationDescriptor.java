/*
 * Describes an expense prepaid-available notification that adds no fields or intents of its own
 * and creates no link to an object.
 */
package com.renvalor.hrnotifications.notifications.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;

public class ExpenseUserPrepaidAvailableNotificationDescriptor extends AbsNotificationDescriptor {

    public ExpenseUserPrepaidAvailableNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo errorInfo) {
    }
}
