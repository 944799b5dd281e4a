/*
 * Describes a travel approver-request notification that asks, on receipt, to start the travel
 * approver download service for the request it names. The company id, employee id, year and travel
 * number come from the fields that TravelRequestNotificationDescriptor parsed from the
 * notification map, and they are sent in a single intent.
 */
package com.renvalor.hrnotifications.notifications.HTR;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.services.HTR.TravelApproverRequestDownloadIntentService;

import java.util.Collections;
import java.util.List;

public class TravelApproverRequestsNotificationDescriptor extends TravelRequestNotificationDescriptor {
    public TravelApproverRequestsNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    public boolean shouldRunIntentsOnReceive() {
        return true;
    }

    @Override
    public List<Intent> getIntentsToRunOnReceive(Context context) {
        Intent approverDownloadIntent = new Intent(context, TravelApproverRequestDownloadIntentService.class);
        approverDownloadIntent.putExtra("isForegroundService", true);
        approverDownloadIntent.putExtra("companyIdTag", getCompanyId());
        // Unlike the expense intents, the travel intents also carry the employee id, which is null
        // if the map had no employee id.
        approverDownloadIntent.putExtra("employeeIdTag", getEmployeeId());
        // Year and travel number are -1 when missing from the map or not an integer.
        approverDownloadIntent.putExtra("yearTag", getYear());
        approverDownloadIntent.putExtra("travelNumberTag", getTravelNumber());
        return Collections.singletonList(approverDownloadIntent);
    }

    /**
     * Empty: no link to an object is created.
     */
    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo errorInfo) {
    }
}
