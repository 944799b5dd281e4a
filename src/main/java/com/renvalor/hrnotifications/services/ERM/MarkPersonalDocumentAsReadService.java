/*
 * Rebuilds a personal document from a notification intent and marks it as read locally when the
 * document allows it. Only after a clean local mark does it enqueue the web-service call that
 * sends document read marks. The other overrides supply string resources and the stock upload
 * icon.
 */
package com.renvalor.hrnotifications.services.ERM;

import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrnotifications.R;
import com.renvalor.hrnotifications.actions.intentcomponents.NotificationActionLoggedIntentService;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.ws.HRwsERMMarkPersonalDocumentsClient;

public class MarkPersonalDocumentAsReadService extends NotificationActionLoggedIntentService
{
    @Override
    protected void executeServiceIntent(Intent intent) {
        HRUserPersonalDocument document = HRUserPersonalDocument.createFromNotificationIntent(intent);
        // A null document ends the handler without reporting anything.
        if (document!=null)
        {
            errorInfo err = new errorInfo();

            if ( document.canMarkAsRead() == true ) {
                document.doMarkAsRead(err);

                // doEnqueueCall takes no document argument, and it is reached only after
                // doMarkAsRead left err with no problems.
                if (err.isAllOk())
                    HRwsERMMarkPersonalDocumentsClient.doEnqueueCall();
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
