/*
 * Shift request descriptor that adds nothing; parsing, linking and the download intent are all
 * inherited.
 */
package com.renvalor.hrnotifications.notifications.HUT;

public class ShiftChangeApproverRequestWithActionsNotificationDescriptor extends ShiftRequestNotificationDescriptor{

    public ShiftChangeApproverRequestWithActionsNotificationDescriptor(String title, String body) {
        super(title, body);

    }

}
