/*
 * Marks a company communication as read after rebuilding it from a notification intent, then
 * enqueues the web-service call that sends read marks, but only if the local mark succeeds. The
 * other overrides supply string resources and the stock system upload icon.
 */
package com.renvalor.hrnotifications.services.ERM;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.actions.intentcomponents.NotificationActionLoggedIntentService;
import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;
import com.renvalor.hrobjects.ws.HRwsERMMarkCompanyCommunicationsClient;

public class MarkCommunicationAsReadService extends NotificationActionLoggedIntentService
{
    @Override
    protected void executeServiceIntent(Intent intent) {
        HRUserCompanyCommunication communication = HRUserCompanyCommunication.createFromNotificationIntent(intent);
        // A null result ends the handler with no error reported.
        if (communication!=null)
        {
            // Collects the outcome of the local mark; any reported problem skips the enqueue, so
            // the server call never follows a failed local update.
            errorInfo err = new errorInfo();

            if ( communication.canMarkAsRead() == true ) {
                communication.doMarkAsRead(err);

                if (err.isAllOk())
                    HRwsERMMarkCompanyCommunicationsClient.doEnqueueCall();
            }
        }
    }


    @Override
    protected String getStartNotificationMessage(Context context) { return context.getString(R.string.please_wait); }

    @Override
    protected String getNotificationTitle(Context context) {
        return context.getString(R.string.updating_data);
    }

    @Override
    protected int getNotificationSmallIconRes() { return android.R.drawable.stat_sys_upload; }
}
