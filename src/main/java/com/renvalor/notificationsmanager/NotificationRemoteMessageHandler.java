/*
 * Handles push-messaging callbacks. A new token is logged, its registration status is set to 1,
 * and a RegisterNotifyTokenDownloadUnit is queued with DownloadManager. An incoming message
 * becomes a descriptor and is counted by an analytics event, but it is shown only once an offline
 * login attempt reaches its callback. The nested callback carries the shared NotificationManager
 * and the descriptor to that login result, where canNotify decides between notifying and logging
 * the refusal reasons.
 */
package com.renvalor.notificationsmanager;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IAuthenticationProvider;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.notifications.IRemoteNotification;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationDescriptor;
import com.renvalor.hrobjects.downloadws.units.RegisterNotifyTokenDownloadUnit;
import com.renvalor.hrobjects.login.ContextLoginProvider;
import com.renvalor.hrobjects.login.SimpleLoginProviderCallback;
import com.renvalor.platformapis.AnalyticsApis;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Map;

public class NotificationRemoteMessageHandler {

	private static final String LOG_TAG = "RemoteMessage";
	private static final String NOTIFICATION_RECEIVED = "notificationReceived";
	private Context context;
	/**
	 * Created lazily on the first received message, then reused for every later message handled by
	 * this instance.
	 */
	private NotificationManager notificationManager;

	public NotificationRemoteMessageHandler(Context context) {
		this.context = context;
	}

	public void handleNewToken(String newToken) {
		Logger.LogInformation(LOG_TAG, "New token released: %1$s", newToken);
		ZPrefsContext.get().setNotifyTokenRegistrationStatus(1);
		DownloadManager.get().addDownloadUnit(context, new RegisterNotifyTokenDownloadUnit(newToken));
	}

	public void handleMessageReceived(IRemoteNotification remoteNotification, Map<String, String> notificationMap) {
		if (notificationManager == null)
			notificationManager = new NotificationManager(context);
		IHRNotificationDescriptor notificationDescriptor =
						NotificationDescriptorFactory.createDescriptorFromMap(remoteNotification, notificationMap);
		// The event name depends on the descriptor's type, e.g. type 3 gives
		// notificationReceived_3, and no event parameters are sent.
		AnalyticsApis.get().ensureApisInterface(context).logEvent(getEventName(notificationDescriptor), null);

		ContextLoginProvider contextLoginProvider = new ContextLoginProvider(context);
		contextLoginProvider.setLoginProviderCallback(
						new NotificationLoginProviderCallback(context, notificationManager, notificationDescriptor));
		// Showing the notification happens later in onPostAuthentication, while
		// onAuthenticationFailure drops it with only a warning.
		contextLoginProvider.trySyncLoginAsOfflineWithCallback();
	}

	private String getEventName(IHRNotificationDescriptor notificationDescriptor) {
		return NOTIFICATION_RECEIVED + "_" + notificationDescriptor.getType();
	}

	/**
	 * Holds one message's manager and descriptor until the login result decides its fate; being
	 * static, it keeps no reference to the outer handler.
	 */
	private static class NotificationLoginProviderCallback extends SimpleLoginProviderCallback {

		private final NotificationManager notificationManager;
		private final IHRNotificationDescriptor notificationDescriptor;
		private Context context;

		NotificationLoginProviderCallback(Context context, NotificationManager notificationManager,
                                          IHRNotificationDescriptor notificationDescriptor) {
			this.context = context;
			this.notificationManager = notificationManager;
			this.notificationDescriptor = notificationDescriptor;
		}

		@Override
		public void onPostAuthentication() {
			super.onPostAuthentication();
			// A fresh errorInfo gathers the reasons canNotify refuses, and those are logged in
			// place of a notification.
			errorInfo ei = new errorInfo();
			if (notificationManager.canNotify(notificationDescriptor, ei))
				notificationManager.notify(context, notificationDescriptor);
			else
				Logger.Log(LOG_TAG, ei, context);
		}

		@Override
		public void onAuthenticationFailure(IAuthenticationProvider.AuthenticationResult result) {
			super.onAuthenticationFailure(result);
			Logger.LogWarning(LOG_TAG, "Cannot authenticate user, notification discarded. Authentication result = \"%1$s\".",
							result.toString());
		}
	}
}
