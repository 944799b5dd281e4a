/*
 * Concrete shift request descriptor; all parsing, intents and linking come from its base class.
 */
package com.renvalor.hrnotifications.notifications.HUT;

public class ShiftChangeRequestNotificationDescriptor extends ShiftRequestNotificationDescriptor {
    public ShiftChangeRequestNotificationDescriptor(String title, String body) {
        super(title, body);
    }
}
