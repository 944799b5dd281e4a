/*
 * Runs one pass over the queued document uploads on the IntentService worker thread, started
 * through wakeQueueService, which a static flag limits to one start until the pass ends.
 * onHandleIntent first promotes or demotes the service to foreground, then walks the queue, picks
 * each task's send helper from its web application and writes the resulting status back to the
 * row. Errors of every processed task are merged and, if at least one task was processed, sent as
 * a local broadcast. The pass stops early when connectivity is lost, leaving the rest of the queue
 * as it was.
 */
package com.renvalor.hruilib.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.android.AppForegroundStatusHelper;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.IHRDmsUploadSendHelper;
import com.renvalor.hrobjects.dms.HRDmsUploadQueue;
import com.renvalor.hrobjects.webservices.HRQueueableSendHelperFactory;
import com.renvalor.hruilib.R;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the documents queued in the DMS upload queue (HRDmsUploadQueue rows of the Doc database),
 * each through the upload helper of its web application (HRQueueableSendHelperFactory). A task
 * whose upload fails with a retryable error stays queued (Retrying) for the next wake; any other
 * failure marks it Error.
 */
public class HRDmsUploadQueueService extends IntentService
{
	/**
	 * Local broadcast action sent at the end of a pass that processed at least one task; the
	 * DEQUEUE_ERROR_INFO extra carries the merged errorInfo.
	 */
	public static final String END_DEQUEUE_ACTION = "com.renvalor.hruilib.END_DEQUEUE_DMS_UPLOAD";
	public static final String DEQUEUE_ERROR_INFO = "errorInfo";
	public static final String RUN_IN_FOREGROUND_EXTRA = "runForeground";

	private static final String FOREGROUND_NOTIFICATION_CHANNEL_ID = "com.renvalor.queue.foregroundnotificationchannel";
	/**
	 * Incremented before each foreground start, so the first notification id is 4443 and each
	 * foreground pass in the process gets a new one.
	 */
	private static final AtomicInteger foregroundNotificationId = new AtomicInteger(4442);

	/**
	 * Shared by callers and the worker thread: set before a start request and cleared at the end
	 * of onHandleIntent; while true, wakeQueueService starts nothing and returns false.
	 */
	private static boolean isServiceAwake = false;

	public HRDmsUploadQueueService()
	{
		super(HRDmsUploadQueueService.class.getName());
	}

	/**
	 * Same rule as HRQueueService.wakeQueueService: one start until the running pass ends.
	 */
	public static boolean wakeQueueService(Context context, boolean runInForeground)
	{
		if (isServiceAwake)
			return false;
		Intent service = new Intent(context, HRDmsUploadQueueService.class);
		service.putExtra(RUN_IN_FOREGROUND_EXTRA, runInForeground);
		// On Android 8 and later a foreground start is made when asked; in every other case a
		// plain start is made only while the app is in the foreground, and otherwise nothing
		// starts and false is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && runInForeground)
		{
			isServiceAwake = true;
			context.startForegroundService(service);
		}
		else if (AppForegroundStatusHelper.isAppInForeground(context))
		{
			isServiceAwake = true;
			context.startService(service);
		}
		return isServiceAwake;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// A null intent and a missing extra both count as foreground.
		boolean runInForeground = intent == null || intent.getBooleanExtra(RUN_IN_FOREGROUND_EXTRA, true);
		// startForeground is required after a startForegroundService request on Android 8+;
		// stopForeground(true) removes a notification left by an earlier foreground pass.
		if (runInForeground)
			startForeground(foregroundNotificationId.incrementAndGet(), getForegroundNotification());
		else
			stopForeground(true);

		// exists_info collects errors of iterating and updating rows, kept apart from errs, which
		// merges only the per-task send results that are broadcast.
		errorInfo exists_info = new errorInfo();
		errorInfo errs = new errorInfo();
		HRDmsUploadQueue task = new HRDmsUploadQueue();
		DbIteratorContainer iteratorContainer = new DbIteratorContainer();
		// Counts every task taken, whatever its outcome; zero suppresses the end broadcast.
		int processed = 0;
		// Pending and Retrying tasks, in priority order.
		while (task.iterateTasks(iteratorContainer, exists_info))
		{
			// Checked before any work on a task, so a lost connection leaves the current task and
			// all later ones untouched.
			if (!ConnectivityManager.get().isConnected())
				break;
			processed++;
			errorInfo info = new errorInfo();
			// A missing helper, or one not allowed in demo mode, puts an error in info instead of
			// uploading, so the status below comes from that error like a failed upload.
			IHRDmsUploadSendHelper helper = HRQueueableSendHelperFactory.factoryWebService(task.getWebApp());
			if (helper == null)
				info.addError(new errorItem("unknown web application " + task.getWebappValue()));
			else if (ZPrefsContext.get().isInDemoMode() && !helper.allowedInDemoMode())
				info.addError((new errorItem()).setNativeErrorMessageId(R.string.task_not_executable_in_demo_mode));
			else
				helper.uploadDocument(task, info);

			// All ok gives Done, a retryable error gives Retrying so a later pass takes it again,
			// anything else gives Error.
			if (info.isAllOk())
				task.setTaskStatus(IZTask.TaskStatus.Done);
			else if (info.canRetry())
				task.setTaskStatus(IZTask.TaskStatus.Retrying);
			else
				task.setTaskStatus(IZTask.TaskStatus.Error);
			// The status is written back before the next iteration; update errors go to
			// exists_info, which is also passed to iterateTasks.
			task.doUpdate(exists_info);
			errs.add(info);
		}
		if (processed > 0)
		{
			Intent end = new Intent(END_DEQUEUE_ACTION);
			end.putExtra(DEQUEUE_ERROR_INFO, errs);
			LocalBroadcastManager.getInstance(this).sendBroadcast(end);
		}
		// Cleared after the broadcast, so wake requests made during the pass return false and the
		// next one can start a new pass.
		isServiceAwake = false;
	}

	/**
	 * Builds the indeterminate sending notification for startForeground, creating the
	 * low-importance, badge-free channel on Android 8+ when it does not exist yet.
	 */
	private Notification getForegroundNotification()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null && notificationManager.getNotificationChannel(FOREGROUND_NOTIFICATION_CHANNEL_ID) == null)
			{
				NotificationChannel channel = new NotificationChannel(FOREGROUND_NOTIFICATION_CHANNEL_ID, getString(R.string.queue_service_channel_title), NotificationManager.IMPORTANCE_LOW);
				channel.setShowBadge(false);
				notificationManager.createNotificationChannel(channel);
			}
		}
		return new NotificationCompat.Builder(this, FOREGROUND_NOTIFICATION_CHANNEL_ID).setAutoCancel(true).setChannelId(FOREGROUND_NOTIFICATION_CHANNEL_ID)
				.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.sending_data)).setSmallIcon(android.R.drawable.stat_sys_upload)
				.setProgress(0, 0, true).build();
	}
}
