/*
 * Base receiver for notification action broadcasts. Each broadcast first triggers an offline login
 * attempt, whose post-authentication callback hands the context and intent to the subclass. The
 * receiver then rebuilds the SystemNotification carried by the intent and lets it handle the
 * intent as well.
 */
package com.renvalor.hrnotifications.actions.intentcomponents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrobjects.login.ContextLoginProvider;
import com.renvalor.hrobjects.login.SimpleLoginProviderCallback;
import com.renvalor.hrobjects.notifications.SystemNotification;

public abstract class NotificationActionLoggedBroadcastReceiver extends BroadcastReceiver {

	public NotificationActionLoggedBroadcastReceiver() {
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		ContextLoginProvider oLoginProvider = new ContextLoginProvider(context);
		oLoginProvider.setLoginProviderCallback(new SimpleLoginProviderCallback(){		
			@Override
			public void onPostAuthentication() {
				super.onPostAuthentication();
				// Subclass work runs only from this callback, so if the login attempt does not
				// authenticate, executeBroadcastIntent is not called.
				executeBroadcastIntent(context, intent);
			}		
		});
		oLoginProvider.trySyncLoginAsOfflineWithCallback();
		
		errorInfo oError = new errorInfo();
		ISystemNotification oSystemNotification = SystemNotification.getNotificationFromIntent(intent, oError);
		// The notification handles the intent only when parsing returned an object and left no
		// error in oError.
		if(oSystemNotification != null && oError.isAllOk()){
			oSystemNotification.manageIntent(context, intent, oError);
		}
	}
	
	protected abstract void executeBroadcastIntent(Context oContext, Intent oIntent);
}
