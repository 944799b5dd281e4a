/*
 * Describes an expense approver-request notification that asks, on receipt, to start the approver
 * download service for the expense report it names. The company id, year and report number come
 * from the fields that ExpenseRequestNotificationDescriptor parsed from the notification map, and
 * they travel in a single intent.
 */
package com.renvalor.hrnotifications.notifications.HTR;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.services.HTR.ExpenseApproverRequestDownloadIntentService;

import java.util.Collections;
import java.util.List;

public class ExpenseApproverRequestsNotificationDescriptor extends ExpenseRequestNotificationDescriptor {

    public ExpenseApproverRequestsNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    public boolean shouldRunIntentsOnReceive() {
        return true;
    }

    @Override
    public List<Intent> getIntentsToRunOnReceive(Context context) {
        Intent approverDownloadIntent = new Intent(context, ExpenseApproverRequestDownloadIntentService.class);
        // Year and report number are -1 here when the map lacked them or held text that did not
        // parse as an integer.
        approverDownloadIntent.putExtra("isForegroundService", true);
        approverDownloadIntent.putExtra("companyIdTag", getCompanyId());
        approverDownloadIntent.putExtra("yearTag", getYear());
        approverDownloadIntent.putExtra("reportNumberTag", getReportNumber());
        // The list is immutable, so callers cannot add further intents to it.
        return Collections.singletonList(approverDownloadIntent);
    }

    /**
     * Empty: no link to an object is created.
     */
    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo errorInfo) {
    }
}
