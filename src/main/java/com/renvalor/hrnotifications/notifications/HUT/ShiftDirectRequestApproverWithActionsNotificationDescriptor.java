/*
 * Shift request descriptor that adds no fields or overrides; all behaviour is inherited from the
 * base class.
 */
package com.renvalor.hrnotifications.notifications.HUT;

public class ShiftDirectRequestApproverWithActionsNotificationDescriptor extends ShiftRequestNotificationDescriptor {

    public ShiftDirectRequestApproverWithActionsNotificationDescriptor(String title, String body) {
        super(title, body);
    }


}
