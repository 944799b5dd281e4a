/*
 * Describes a travel user request-processed notification. On receipt it asks to start the travel
 * user request download service, passing the company id, employee id, year and travel number
 * parsed from the notification map. It builds the same intent as
 * TravelUserRequestChangedNotificationDescriptor.
 */
package com.renvalor.hrnotifications.notifications.HTR;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.services.HTR.TravelUserRequestDownloadIntentService;

import java.util.Collections;
import java.util.List;

public class TravelUserRequestProcessedNotificationDescriptor extends TravelRequestNotificationDescriptor {

    public TravelUserRequestProcessedNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    public boolean shouldRunIntentsOnReceive() {
        return true;
    }

    @Override
    public List<Intent> getIntentsToRunOnReceive(Context context) {
        Intent userDownloadIntent = new Intent(context, TravelUserRequestDownloadIntentService.class);
        userDownloadIntent.putExtra("isForegroundService", true);
        userDownloadIntent.putExtra("companyIdTag", getCompanyId());
        userDownloadIntent.putExtra("employeeIdTag", getEmployeeId());
        // Year and travel number are -1 here when the map value was missing or not an integer.
        userDownloadIntent.putExtra("yearTag", getYear());
        userDownloadIntent.putExtra("travelNumberTag", getTravelNumber());
        return Collections.singletonList(userDownloadIntent);
    }
}
