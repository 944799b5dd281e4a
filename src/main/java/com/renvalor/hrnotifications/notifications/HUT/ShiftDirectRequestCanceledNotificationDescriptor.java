/*
 * Shift request descriptor with only a constructor; parsing, linking and intents are inherited.
 */
package com.renvalor.hrnotifications.notifications.HUT;

public class ShiftDirectRequestCanceledNotificationDescriptor extends ShiftRequestNotificationDescriptor{

    public ShiftDirectRequestCanceledNotificationDescriptor(String title, String body) {
        super(title, body);
    }
}
