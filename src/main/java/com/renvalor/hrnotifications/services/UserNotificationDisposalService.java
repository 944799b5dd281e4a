/*
 * Rebuilds a system notification from an incoming intent and hands the intent back to that
 * notification to process. IntentService runs this work off the main thread.
 */
package com.renvalor.hrnotifications.services;

import android.app.IntentService;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrobjects.notifications.SystemNotification;

public class UserNotificationDisposalService extends IntentService
{
    public UserNotificationDisposalService() {
        super(UserNotificationDisposalService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may pass a null intent when it restarts. That case, a null lookup result
        // and a reported error all end the handler without action.
        if (intent!=null) {
            errorInfo err = new errorInfo();
            ISystemNotification tempNotification = SystemNotification.getNotificationFromIntent(intent, err);
            if ( (tempNotification!=null) && (err.isAllOk()) )
                tempNotification.manageIntent(this, intent, err);
        }
    }
}
