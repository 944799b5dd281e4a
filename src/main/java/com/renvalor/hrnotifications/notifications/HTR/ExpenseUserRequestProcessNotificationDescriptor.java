/*
 * Describes an expense user request-process notification. On receipt it asks to start the user
 * request download service, passing the company id, year and report number parsed from the
 * notification map. It builds the same intent as ExpenseUserRequestChangedNotificationDescriptor.
 */
package com.renvalor.hrnotifications.notifications.HTR;

import android.content.Context;
import android.content.Intent;

import com.renvalor.hrnotifications.services.HTR.ExpenseUserRequestDownloadIntentService;

import java.util.Collections;
import java.util.List;

public class ExpenseUserRequestProcessNotificationDescriptor extends ExpenseRequestNotificationDescriptor {

    public ExpenseUserRequestProcessNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    public boolean shouldRunIntentsOnReceive() {
        return true;
    }

    @Override
    public List<Intent> getIntentsToRunOnReceive(Context context) {
        Intent userDownloadIntent = new Intent(context, ExpenseUserRequestDownloadIntentService.class);
        // Year and report number are -1 here when the map value was missing or not an integer.
        userDownloadIntent.putExtra("isForegroundService", true);
        userDownloadIntent.putExtra("companyIdTag", getCompanyId());
        userDownloadIntent.putExtra("yearTag", getYear());
        userDownloadIntent.putExtra("reportNumberTag", getReportNumber());
        return Collections.singletonList(userDownloadIntent);
    }
}
