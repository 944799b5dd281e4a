/*
 * Base started Service for notification actions. Each start command begins an offline login
 * attempt. The callback either runs executeServiceIntent and stops this start on success, or stops
 * it on failure. Meanwhile the SystemNotification in the intent handles the intent directly.
 */
package com.renvalor.hrnotifications.actions.intentcomponents;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrobjects.login.ContextLoginProvider;
import com.renvalor.hrobjects.login.SimpleLoginProviderCallback;
import com.renvalor.hrobjects.notifications.SystemNotification;

public abstract class NotificationActionLoggedService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service works only through start commands.
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		
		ContextLoginProvider oLoginProvider = new ContextLoginProvider(this);
		oLoginProvider.setLoginProviderCallback(new SimpleLoginProviderCallback(){		
			@Override
			public void onPostAuthentication() {
				super.onPostAuthentication();
				executeServiceIntent(intent);
				// stopSelf with this startId stops the service only if no newer start request has
				// arrived since.
				stopSelf(startId);
			}
			
			@Override
			public void onAuthenticationFailure(IAuthenticationProvider.AuthenticationResult oAuthenticationResult) {
				super.onAuthenticationFailure(oAuthenticationResult);
				// Stopping on failure keeps a failed login from leaving the service running.
				stopSelf(startId);
			}
		});
		oLoginProvider.tryAsyncLoginAsOfflineWithCallback();
		
		if(intent != null){
			errorInfo oError = new errorInfo();
			ISystemNotification oSystemNotification = SystemNotification.getNotificationFromIntent(intent, oError);
			if(oSystemNotification != null && oError.isAllOk()){
				oSystemNotification.manageIntent(this, intent, oError);
			}
		}

		// If the process is killed before stopSelf, the system restarts the service and delivers
		// the same intent again.
		return android.app.Service.START_REDELIVER_INTENT;
	}

	protected abstract void executeServiceIntent(Intent oIntent);

}
