/*
 * Shift request descriptor that only forwards its title and body; all behaviour is inherited.
 */
package com.renvalor.hrnotifications.notifications.HUT;

public class ShiftDirectRequestApproverNotificationDescriptor extends ShiftRequestNotificationDescriptor{

    public ShiftDirectRequestApproverNotificationDescriptor(String title, String body) {
        super(title, body);
    }
}
