/*
 * Shift request descriptor with no behaviour of its own; everything comes from the base class.
 */
package com.renvalor.hrnotifications.notifications.HUT;

public class ShiftChangeCanceledNotificationDescriptor extends ShiftRequestNotificationDescriptor{

    public ShiftChangeCanceledNotificationDescriptor(String title, String body) {
        super(title, body);
    }
}
