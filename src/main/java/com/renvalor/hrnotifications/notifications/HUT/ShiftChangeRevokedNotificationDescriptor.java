package com.renvalor.hrnotifications.notifications.HUT;

/**
 * Notifica di richiesta revocata per i richiedenti in cambio turno
 */
public class ShiftChangeRevokedNotificationDescriptor extends ShiftRequestNotificationDescriptor{

    /**
     * ShiftChangeRevokedNotificationDescriptor constructor
     * @param title the notification title
     * @param body the notification body
     */
    public ShiftChangeRevokedNotificationDescriptor(String title, String body) {
        // Parsing, linking and the download intent all come from
        // ShiftRequestNotificationDescriptor.
        super(title, body);

    }
}
