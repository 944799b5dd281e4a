/*
 * Shift request descriptor that differs from its base class only in the service started on
 * receive. It starts RequestsApproverDownloadIntentService instead of the operator one, with the
 * same extras and date range.
 */
package com.renvalor.hrnotifications.notifications.HUT;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.hrnotifications.services.HUT.RequestsApproverDownloadIntentService;

import java.util.Collections;
import java.util.List;

public class ShiftChangeShiftApproveRequestNotificationDescriptor extends ShiftRequestNotificationDescriptor{

    public ShiftChangeShiftApproveRequestNotificationDescriptor(String title, String body) {
        super(title, body);
    }

    @Override
    public List<Intent> getIntentsToRunOnReceive(Context context) {
        // dateStart and dateEnd are the protected base fields filled by setKnownFieldsFromMap.
        HRDateRange dateRange = new HRDateRange(dateStart, dateEnd);

        Intent downloadService = new Intent(context, RequestsApproverDownloadIntentService.class);
        downloadService.putExtra("isForegroundService", true);
        downloadService.putExtra("requestsDownloadRange", dateRange);
        return Collections.singletonList(downloadService);
    }
}
