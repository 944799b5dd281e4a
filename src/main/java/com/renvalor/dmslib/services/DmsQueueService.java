/*
 * Runs queued document downloads on an IntentService worker thread, optionally as a foreground
 * service with a low-importance progress notification. Callers register IDmsService handlers
 * through registerService and start the service with wakeDownloadService; a static flag suppresses
 * further wakes until onHandleIntent has walked every registered handler. For each handler,
 * execute pulls batches while documents are pending, hands them to the handler, reloads each item
 * to read its status, and broadcasts the downloaded and failed ids locally under
 * END_DEQUEUE_ACTION. DmsAlarmManager is cancelled while a handler works and restarted when the
 * handler cannot download or hits a retryable error.
 */
package com.renvalor.dmslib.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.android.AppForegroundStatusHelper;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.logger.StackTraceUtils;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.DmsFileCleanup;
import com.renvalor.dmslib.DmsQueueServiceConfig;
import com.renvalor.dmslib.R;
import com.renvalor.dmslib.interfaces.IDmsService;
import com.renvalor.platformapis.CrashReportApis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class DmsQueueService extends IntentService {

	// Action of the local broadcast sent after each batch; the next four keys name its extras.
	public final static String END_DEQUEUE_ACTION = "com.renvalor.dmslib.END_DEQUEUE_DMS";

	public final static String DEQUEUE_SERVICE_TYPE = "type";
	public final static String DEQUEUE_ERROR_INFO = "errorInfo";
	public final static String DOWNLOADED_DOCUMENTS_IDS = "downloadedDocumentsIds";
	public final static String ERROR_DOCUMENTS_IDS = "errorDocumentsIds";
	// Boolean extra on the start intent; onHandleIntent treats a missing extra or a null intent as
	// true.
	public final static String RUN_IN_FOREGROUND_EXTRA = "runInForeground";


	private static final String FOREGROUND_NOTIFICATION_CHANNEL_ID = "com.renvalor.queue.foregroundnotificationchannel";
	// Incremented before each startForeground call, so the first id used is 4344.
	private static final AtomicInteger foregroundNotificationId = new AtomicInteger(4343);

	// Set when a start request is issued and cleared at the end of onHandleIntent; while it is
	// set, wakeDownloadService returns false without starting anything.
	private static boolean isServiceAwake = false;

	/**
	 * Wake-up the download service.
	 * Subsequent calls will be ignored until the service ends its operation.
	 */
	public static boolean wakeDownloadService(Context context, boolean inForeground) {
		if(isServiceAwake) return false;

		Intent downloadIntent = new Intent(context, DmsQueueService.class);
		downloadIntent.putExtra(RUN_IN_FOREGROUND_EXTRA, inForeground);

		// A foreground request below Android O falls through to the plain-start branch, which also
		// runs only while the app is in the foreground; otherwise nothing starts, the flag stays
		// false and false is returned.
		boolean isComingFromForeground = AppForegroundStatusHelper.isAppInForeground(context);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && inForeground) {
			isServiceAwake = true;

			String message = "DmsService requested to start in foreground. App is currently in "
					+ (isComingFromForeground ? "foreground" : "background")
					+ "\n"
					+ StackTraceUtils.getCurrentStackTrace();
			Logger.LogInformation("LOG_TAG_UI", message);
			CrashReportApis.get().log(
					Log.INFO,
					"DmsService",
					message
			);

			// startForegroundService obliges the service to call startForeground, which
			// onHandleIntent does because the same extra is true.
			context.startForegroundService(downloadIntent);
		}
		else if (isComingFromForeground){
			isServiceAwake = true;

			context.startService(downloadIntent);
		}

		return isServiceAwake;
	}

	public static void registerService(Integer type, IDmsService service) {
		DmsQueueServiceConfig.get().putService(type, service);
	}

	public DmsQueueService() {
		super(DmsQueueService.class.getName());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean startInForeground = true;
		if(intent != null) {
			startInForeground = intent.getBooleanExtra(RUN_IN_FOREGROUND_EXTRA, true);
		}
		// stopForeground(true) removes any notification left by an earlier foreground run of this
		// instance.
		if(startInForeground)
			startForeground(foregroundNotificationId.incrementAndGet(), getForegroundNotification());
		else
			stopForeground(true);

		if (DmsQueueServiceConfig.get().getServices() != null)
			for (IDmsService service : DmsQueueServiceConfig.get().getServices())
				execute(service, startInForeground);

		// Cleared only after all handlers finish, so wakes that arrive during the run are ignored
		// rather than queued.
		isServiceAwake = false;
	}

	private void execute(IDmsService service, boolean runInForeground) {
		// A handler that cannot download now is skipped, and the alarm is rearmed so a later
		// attempt is scheduled.
		if (!service.canDownloadDocuments()) {
			DmsAlarmManager.get().restartAlarm();
			return;
		}

		// The alarm stays off while this handler downloads; only a retryable error below rearms
		// it.
		DmsAlarmManager.get().cancelAlarm();

		// One errorInfo is shared by every call in the loop, so the state left by one step is seen
		// by the next.
		errorInfo error = new errorInfo();

		while (service.hasPendingDocuments(error)) {
			List<DmsDao> items = service.getDmsItemsToDownload(error);
			service.executeService(items, error);
			// A retryable failure stops this handler's batches; a non-retryable one lets the loop
			// go on to the next hasPendingDocuments check.
			if (!error.isAllOk() && error.canRetry()) {
				DmsAlarmManager.get().restartAlarm();
				break;
			}

			// Originator files are cleaned only after a fully successful batch.
			if (error.isAllOk()) DmsFileCleanup.Cleanup(service.getRequestOriginator(), error);

			List<Integer> downloadedDocumentsIds = new ArrayList<>();
			List<Integer> errorDocumentsIds = new ArrayList<>();

			for (DmsDao item : items) {
				// Each item is reloaded by primary key before its status is read, so the counted
				// status is the stored one.
				item.getByPrimaryKey(error);

				// 2 = downloaded, 4 = error
				if (item.getDownloadStatus() == 2)
					downloadedDocumentsIds.add(item.getId());
				else if (item.getDownloadStatus() == 4)
					errorDocumentsIds.add(item.getId());
			}

			// The lists are copied into int arrays because the intent extras carry int[].
			int[] down = new int[downloadedDocumentsIds.size()];
			for (int i = 0; i < downloadedDocumentsIds.size(); i++)
				down[i] = downloadedDocumentsIds.get(i);

			int[] errors = new int[errorDocumentsIds.size()];
			for (int i = 0; i < errorDocumentsIds.size(); i++)
				errors[i] = errorDocumentsIds.get(i);

			Intent endDequeueIntent = new Intent(END_DEQUEUE_ACTION);
			endDequeueIntent.putExtra(DEQUEUE_ERROR_INFO, error);
			endDequeueIntent.putExtra(DEQUEUE_SERVICE_TYPE, service.getType());
			endDequeueIntent.putExtra(DOWNLOADED_DOCUMENTS_IDS, down);
			endDequeueIntent.putExtra(ERROR_DOCUMENTS_IDS, errors);

			// One local broadcast is sent per batch, carrying the handler type, the shared error
			// and both id arrays; items with any other status appear in neither array.
			LocalBroadcastManager.getInstance(this)
					.sendBroadcast(endDequeueIntent);
		}
		// Temporary files are cleared after the loop, including after a retry break.
		DmsFileCleanup.CleanUpTmpFiles();
	}

	private Notification getForegroundNotification() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//Create channel
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if(notificationManager != null) {
				NotificationChannel foregroundNotificationChannel = notificationManager.getNotificationChannel(FOREGROUND_NOTIFICATION_CHANNEL_ID);
				// The channel is created only when it is absent, so later calls reuse it.
				if(foregroundNotificationChannel == null) {
					foregroundNotificationChannel = new NotificationChannel(
							FOREGROUND_NOTIFICATION_CHANNEL_ID,
							getString(R.string.queue_service_channel_title),
							NotificationManager.IMPORTANCE_LOW
					);
					foregroundNotificationChannel.setShowBadge(false);
					notificationManager.createNotificationChannel(foregroundNotificationChannel);
				}
			}
		}
		// Below Android O the system ignores the channel id; setProgress(0, 0, true) shows an
		// indeterminate bar.
		return new NotificationCompat.Builder(this, FOREGROUND_NOTIFICATION_CHANNEL_ID)
				.setAutoCancel(true)
				.setChannelId(FOREGROUND_NOTIFICATION_CHANNEL_ID)
				.setContentTitle(getString(R.string.dms_module_name))
				.setContentText(getString(R.string.downloading_documents))
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setProgress(0, 0, true)
				.build();
	}
}
