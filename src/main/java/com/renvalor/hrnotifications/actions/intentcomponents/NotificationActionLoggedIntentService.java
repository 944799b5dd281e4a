/*
 * Base IntentService for notification actions, run on the PublisherIntentService worker. Each
 * intent starts an offline login attempt, and its post-authentication callback calls
 * executeServiceIntent. The service then lets the SystemNotification carried in the intent handle
 * it, and finally enters or leaves foreground depending on the intent's isForegroundService extra.
 */
package com.renvalor.hrnotifications.actions.intentcomponents;

import android.app.NotificationManager;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.services.PublisherIntentService;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrobjects.login.ContextLoginProvider;
import com.renvalor.hrobjects.login.SimpleLoginProviderCallback;
import com.renvalor.hrobjects.notifications.SystemNotification;

public abstract class NotificationActionLoggedIntentService extends PublisherIntentService {

	public NotificationActionLoggedIntentService() {		
		// Passes the base class's name, not the subclass's, up as the service name.
		super(NotificationActionLoggedIntentService.class.getName());
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}	

	@Override
	protected void onHandleIntent(final Intent intent) {

		ContextLoginProvider oLoginProvider = new ContextLoginProvider(this);
		oLoginProvider.setLoginProviderCallback(new SimpleLoginProviderCallback(){		
			@Override
			public void onPostAuthentication() {
				super.onPostAuthentication();
				executeServiceIntent(intent);
			}		
		});
		oLoginProvider.trySyncLoginAsOfflineWithCallback();
		
		// A null intent skips notification handling and falls through to stopForeground below.
		if(intent != null){
			errorInfo oError = new errorInfo();
			ISystemNotification oSystemNotification = SystemNotification.getNotificationFromIntent(intent, oError);
			if(oSystemNotification != null && oError.isAllOk()){
				oSystemNotification.manageIntent(this, intent, oError);
			}
		}
		
		// A missing or false isForegroundService extra, or a null intent, leads to stopForeground.
		if(intent != null && intent.getBooleanExtra("isForegroundService", false)){
			startForeground();
		}
		else{
			stopForeground();
		}
	}

	protected abstract void executeServiceIntent(Intent oIntent);
	
	@Override
	protected int getNotificationChannelImportance() {
		return NotificationManager.IMPORTANCE_LOW;
	}
}
