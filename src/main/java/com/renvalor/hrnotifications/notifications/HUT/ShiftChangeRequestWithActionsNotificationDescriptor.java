/*
 * Shift request descriptor that only forwards title and body; all other behaviour is inherited.
 */
package com.renvalor.hrnotifications.notifications.HUT;

public class ShiftChangeRequestWithActionsNotificationDescriptor extends ShiftRequestNotificationDescriptor {

    public ShiftChangeRequestWithActionsNotificationDescriptor(String title, String body) {
        super(title, body);
    }

}
