/*
 * Runs a queue of HR tasks inside an IntentService: each task is sent through a web-service helper
 * chosen by its task type, and any returned data is written inside a database transaction.
 * wakeQueueService starts the service and sets a static flag so repeat calls do nothing, and
 * onHandleIntent clears that flag when it finishes. onHandleIntent calls executeService
 * repeatedly. Each pass walks the tasks from HRQueueTask.iterateTasks, calls executeTask, stores
 * each task's status, retry count and last info, and broadcasts a summary and per-type notices.
 * Each pass returns a trigger code that chooses whether to run again at once, restart the queue
 * alarm, or cancel it.
 */
package com.renvalor.hruilib.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.android.AppForegroundStatusHelper;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.ServiceErrorReporting;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.logger.StackTraceUtils;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrinterfaces.messages.ITaskResponse;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.webservices.HRQueueableSendHelperFactory;
import com.renvalor.hruilib.R;
import com.renvalor.platformapis.CrashReportApis;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HRQueueService extends IntentService
{
	public static final String SERVICE_QUEUE_NOTIFICATION_CHANNEL = "serviceSendQueueNotificationChannel";
	public static final String END_DEQUEUE_ACTION = "com.renvalor.hruilib.END_DEQUEUE";
	public static final String DEQUEUE_ERROR_INFO = "errorInfo";
	public static final String NOTIFY_DEQUEUE_ACTION = "com.renvalor.hruilib.NOTIFY_DEQUEUE";
	public static final String NOTIFY_MESSAGE = "notifyMsg";
	public static final String NOTIFY_TASK_NAME = "notifyTaskName";
	public static final String NOTIFY_TASK_ERROR = "notifyTaskError";
	public static final String RUN_IN_FOREGROUND_EXTRA = "runForeground";

	/**
	 * Tasks whose retry count has reached this value are marked Error without being executed. The
	 * count grows after every attempt, including successful ones that ask to run again.
	 */
	private static final int MAX_RETRY_COUNT = 1000;

	/**
	 * While true, wakeQueueService returns false without starting anything. It is set only when a
	 * start is actually requested and reset at the end of onHandleIntent.
	 */
	private static boolean isServiceAwake = false;

	/**
	 * Incremented before each use, so the first foreground notification id is 4243.
	 */
	private static final AtomicInteger foregroundNotificationId = new AtomicInteger(4242);

	/**
	 * Ordered by priority, because executeService merges outcomes with Math.max. For example, one
	 * task asking to run again (2) and another with a retryable error (1) give 2, so the queue
	 * runs again at once.
	 */
	private static final int TRIGGER_STOP = 0;
	private static final int TRIGGER_DELAYED = 1;
	private static final int TRIGGER_IMMEDIATE = 2;

	public HRQueueService()
	{
		// IntentService uses this name for its worker thread.
		super(HRQueueService.class.getName());
	}

	/**
	 * Returns true only when this call issued a start. On Oreo and above with runInForeground, it
	 * always starts as a foreground service and logs the caller's stack trace. In every other case
	 * it starts only if the app is in the foreground. For example, a pre-Oreo call with
	 * runInForeground while the app is in the background starts nothing and returns false.
	 */
	public static boolean wakeQueueService(@androidx.annotation.NonNull Context context, boolean runInForeground)
	{
		if (!isServiceAwake)
		{
			Intent service = new Intent(context, HRQueueService.class);
			service.putExtra(RUN_IN_FOREGROUND_EXTRA, runInForeground);
			boolean bAppInForeground = AppForegroundStatusHelper.isAppInForeground(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && runInForeground)
			{
				isServiceAwake = true;
				String message = "QueueService requested to start in foreground. App is currently in " + (bAppInForeground ? "foreground" : "background") + "\n" +
								 StackTraceUtils.getCurrentStackTrace();
				Logger.LogInformation("LOG_TAG_UI", message);
				CrashReportApis.get().log(Log.INFO, "QueueService", message);
				context.startForegroundService(service);
			}
			else if (bAppInForeground) // Starting the background service while app is in background results in crashes with Android Oreo and above
			{
				isServiceAwake = true;
				context.startService(service);
			}
			// False here means neither branch started the service, and the flag stays cleared.
			return isServiceAwake;
		}
		return false;
	}

	@Override
	public void onStart(android.content.Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	@Override
	protected void onHandleIntent(@androidx.annotation.Nullable Intent intent)
	{
		// A null intent, or one without the extra, is treated as a foreground request. Once
		// started with startForegroundService, the service must call startForeground.
		boolean runInForeground = intent == null || intent.getBooleanExtra(RUN_IN_FOREGROUND_EXTRA, true);
		if (runInForeground)
			startForeground(foregroundNotificationId.incrementAndGet(), getForegroundNotification());
		else
			stopForeground(true);
		boolean doWhile = true;
		// Loops only on TRIGGER_IMMEDIATE; both other codes settle the alarm and leave.
		while (doWhile)
		{
			switch (executeService(runInForeground))
			{
			case TRIGGER_STOP:
				HRQueueAlarmManager.get().cancelAlarm();
				doWhile = false;
				break;
			case TRIGGER_DELAYED:
				HRQueueAlarmManager.get().restartAlarm();
				doWhile = false;
				break;
			case TRIGGER_IMMEDIATE:
				//run again
				doWhile = true;
				break;
			}
		}
		// Cleared only after the loop, so wake calls made while tasks are still running are
		// ignored.
		isServiceAwake = false;
	}

	private int executeService(boolean runInForeground)
	{
		// Keyed by task type, so only the first finished, notifying task of each type produces a
		// notice per pass.
		Map<String, TaskInfoContainer> taskNotifications = new ArrayMap<>();
		// exists_info is shared by iteration and every update, while errs gathers each executed
		// task's result for the end-of-pass broadcast.
		errorInfo exists_info = new errorInfo();
		errorInfo errs = new errorInfo();
		HRQueueTask task = new HRQueueTask();
		DbIteratorContainer iteratorContainer = new DbIteratorContainer();
		int result = TRIGGER_STOP;
		int processed = 0;
		while (task.iterateTasks(iteratorContainer, exists_info))
		{
			// Connectivity is checked before every task; losing it ends the pass and asks for at
			// least a delayed retry.
			if (!ConnectivityManager.get().isConnected())
			{
				result = Math.max(result, TRIGGER_DELAYED);
				break;
			}
			// Such tasks are not counted in processed and get no notification.
			if (task.getRetries() >= MAX_RETRY_COUNT)
			{
				task.setStatus(IZTask.TaskStatus.Error);
				task.setLastInfo(getString(R.string.queue_service_max_retry_count_reached));
				task.doUpdate(exists_info);
				continue;
			}
			TaskResponse response;
			processed++;
			response = executeTask(task);
			boolean taskFinished = false;
			errorInfo info = response.info;
			// The four outcomes are these. No errors with run_again gives Retrying and an
			// immediate rerun. No errors otherwise gives Done. A retryable error gives Retrying
			// and a delayed retry, and the task is not finished. Any other error gives Error. Only
			// the error cases are reported.
			if (!info.hasErrors())
			{
				if (response.run_again)
				{
					task.setStatus(IZTask.TaskStatus.Retrying);
					result = Math.max(result, TRIGGER_IMMEDIATE);
				}
				else
				{
					task.setStatus(IZTask.TaskStatus.Done);
				}
				taskFinished = true;
			}
			else
			{
				if (info.canRetry())
				{
					task.setStatus(IZTask.TaskStatus.Retrying);
					result = Math.max(result, TRIGGER_DELAYED);
				}
				else
				{
					task.setStatus(IZTask.TaskStatus.Error);
					taskFinished = true;
				}
				ServiceErrorReporting.report(HRQueueService.this, "upload_service", task.getTaskType(), info);
			}
			// This bookkeeping applies to every executed task whatever the outcome, so retries
			// also counts successful runs.
			task.setLastRun(HRDateTime.now());
			task.setRetries(task.getRetries() + 1);
			task.setLastInfo(info.toString());
			task.doUpdate(exists_info);
			errs.add(info);
			// Tasks left Retrying after a retryable error are skipped here, so they produce no
			// notice until they finish.
			if (taskFinished)
				if (!taskNotifications.containsKey(task.getTaskType()))
					if (response.notify)
						taskNotifications.put(task.getTaskType(), new TaskInfoContainer(task, response));
		}
		// The summary broadcast is sent only if at least one task was actually executed, not for
		// passes that only skipped or exhausted tasks.
		if (processed > 0)
		{
			Intent intent = new Intent(END_DEQUEUE_ACTION);
			intent.putExtra(DEQUEUE_ERROR_INFO, errs);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		//Notify al'utente
		NotificationManager notificationManager = null;
		// Every collected task gets a local broadcast, but only ones with errors in info or
		// ws_info also get a system notification.
		for (TaskInfoContainer info : taskNotifications.values())
		{
			if (!info.isAllOk())
			{
				if (notificationManager == null)
					notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

				notificationManager.notify((int) task.getRowId(), info.getNotificationBuilder(notificationManager).build());
			}
			Intent intent = new Intent(NOTIFY_DEQUEUE_ACTION);
			intent.putExtra(NOTIFY_MESSAGE, info.getNotificationMessage());
			intent.putExtra(NOTIFY_TASK_NAME, info.task.getTaskType());
			intent.putExtra(NOTIFY_TASK_ERROR, !info.isAllOk());
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		return result;
	}

	/**
	 * On Oreo and above, creates the low-importance foreground channel the first time it is
	 * needed. It then builds an indeterminate progress notification with the system upload icon.
	 */
	private Notification getForegroundNotification()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationManager != null && mNotificationManager.getNotificationChannel("com.renvalor.queue.foregroundnotificationchannel") == null)
			{
				CharSequence channelName = getString(R.string.queue_service_channel_title);
				NotificationChannel notificationChannel = new NotificationChannel("com.renvalor.queue.foregroundnotificationchannel", channelName, NotificationManager.IMPORTANCE_LOW);
				notificationChannel.setShowBadge(false);
				mNotificationManager.createNotificationChannel(notificationChannel);
			}
		}

		String textTitle = getString(R.string.app_name);
		String textContent = getString(R.string.sending_data);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.renvalor.queue.foregroundnotificationchannel").setAutoCancel(true)
				.setChannelId("com.renvalor.queue.foregroundnotificationchannel").setContentTitle(textTitle).setContentText(textContent).setSmallIcon(android.R.drawable.stat_sys_upload)
				.setProgress(0, 0, true);

		return mBuilder.build();
	}

	/**
	 * Steps: look up the helper, check demo mode, load parameters, call the web service, then open
	 * an "HR" sync context and a transaction to process the returned data. It commits if
	 * everything succeeded and rolls back otherwise. Each early return reports run_again as false.
	 */
	private TaskResponse executeTask(HRQueueTask task)
	{
		errorInfo exists_info = new errorInfo();
		errorInfo exists_ws_info = new errorInfo();
		IHRQueuableSendHelper helper = HRQueueableSendHelperFactory.factoryWebService(task.getTaskType());
		String description = "";
		// Defaults to true, so a task with no helper still qualifies for a notification once it is
		// finished.
		boolean forced_notify = true;
		String forced_succ_message = "";
		boolean notPermittedInDemo = false;
		if (helper != null)
		{
			forced_notify = helper.hasNotify();
			description = helper.getDescription(this);
			forced_succ_message = helper.getCustomSuccessMessage(this);
			if (!ZPrefsContext.get().isInDemoMode() || helper.allowedInDemoMode())
			{
				helper.LoadWebserviceParameters(task, exists_info);
				helper.ExecuteWebserviceCall(exists_info);
				// A successful call with no payload ends here, before any database context or
				// transaction is opened.
				if (!exists_info.isAllOk() || !helper.hasPayload())
					return new TaskResponse(description, forced_succ_message, forced_notify, false, notPermittedInDemo, exists_info, exists_ws_info);
				DbSyncContext syncContext = new DbSyncContext();
				syncContext.create("HR", exists_info);
				if (!exists_info.isAllOk())
					return new TaskResponse(description, forced_succ_message, forced_notify, false, notPermittedInDemo, exists_info, exists_ws_info);
				DbSelector.get().beginTransaction(exists_info);
				if (!exists_info.isAllOk())
					return new TaskResponse(description, forced_succ_message, forced_notify, false, notPermittedInDemo, exists_info, exists_ws_info);
				helper.setSyncx(syncContext);
				helper.ExecuteWebserviceProcessData(exists_info);
				// Read before commit or rollback. If processing failed, info carries errors and
				// executeService ignores run_again.
				boolean bResultRunAgain = helper.needRunAgain();
				// Web-service logical errors are kept apart from exists_info, so they do not
				// change task status or cause a rollback; they only change the message.
				if (helper.hasWebServiceErrors())
					exists_ws_info = helper.getWebServiceErrorInfo();
				if (exists_info.isAllOk())
					syncContext.getSyncManager().syncTables(exists_info, false);
				if (exists_info.isAllOk())
					DbSelector.get().commit(exists_info);
				else
					DbSelector.get().rollBack(exists_info);
				return new TaskResponse(description, forced_succ_message, forced_notify, bResultRunAgain, notPermittedInDemo, exists_info, exists_ws_info);
			}
			else
			{
				exists_info.addError((new errorItem()).setNativeErrorMessageId(R.string.task_not_executable_in_demo_mode));
				notPermittedInDemo = true;
				return new TaskResponse(description, forced_succ_message, forced_notify, false, notPermittedInDemo, exists_info, exists_ws_info);
			}
		}

		// Reached only when the factory returns no helper for the task type.
		exists_info.addError(new errorItem("unknown task type"));
		return new TaskResponse(description, forced_succ_message, forced_notify, false, notPermittedInDemo, exists_info, exists_ws_info);

	}

	/**
	 * Carries one task's outcome. info drives status and retry decisions, and ws_info only affects
	 * what the user is told.
	 */
	public class TaskResponse implements ITaskResponse
	{
		String description;
		String forced_success_message;
		boolean notify;
		boolean run_again;
		boolean banned_demo_mode;
		errorInfo info;
		errorInfo ws_info;

		public TaskResponse(String description, String forced_success_message, boolean notify, boolean run_again, boolean banned_demo_mode, errorInfo info, errorInfo ws_info)
		{
			this.description = description;
			this.forced_success_message = forced_success_message;
			this.notify = notify;
			this.run_again = run_again;
			this.banned_demo_mode = banned_demo_mode;
			this.info = info;
			this.ws_info = ws_info;
		}

		@Override public String getDescription()
		{
			return description;
		}

		@Override public errorInfo getInfo()
		{
			return info;
		}

		@Override public errorInfo getWsInfo()
		{
			return ws_info;
		}
	}

	/**
	 * Pairs a finished task with its response so the notice text and error flag can be built after
	 * the loop.
	 */
	private class TaskInfoContainer
	{

		private HRQueueTask task;
		private TaskResponse response;

		public TaskInfoContainer(HRQueueTask task, TaskResponse response)
		{
			this.task = task;
			this.response = response;
		}

		/**
		 * Message precedence: if info is clean, use the web-service error text, then the custom
		 * success text, then generic success. Otherwise use the demo-mode ban, then the
		 * logical-error text, then the unrecoverable-error text.
		 */
		private String getNotificationMessage()
		{
			errorInfo info = response.info;
			errorInfo ws_info = response.ws_info;
			if (info.isAllOk())
			{
				if (ws_info.hasErrors())
					return String.format(getString(R.string.queue_service_notify_logical_webservice_error), response.description, ws_info.toString(HRQueueService.this));
				else if (!StringUtilities.isEmpty(response.forced_success_message))
					return response.forced_success_message;
				else
					return String.format(getString(R.string.queue_service_notify_success), response.description);
			}
			if (response.banned_demo_mode)
				return getString(R.string.task_not_executable_in_demo_mode);
			if (info.hasErrorType(IErrorItem.errorType.Logical))
				return String.format(getString(R.string.queue_service_notify_logical_errors), response.description);

			return String.format(getString(R.string.queue_service_notify_unrecoverable_errors), response.description);
		}

		/**
		 * On Oreo and above, creates a default-importance channel named after the app the first
		 * time it is needed.
		 */
		private NotificationCompat.Builder getNotificationBuilder(NotificationManager notificationManager)
		{
			String message = getNotificationMessage();
			NotificationCompat.Builder builder;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				if (notificationManager.getNotificationChannel(SERVICE_QUEUE_NOTIFICATION_CHANNEL) == null)
				{
					CharSequence channelName = ZPrefsContext.get().getAppName();
					NotificationChannel notificationChannel = new NotificationChannel(SERVICE_QUEUE_NOTIFICATION_CHANNEL, channelName, NotificationManager.IMPORTANCE_DEFAULT);
					notificationChannel.setShowBadge(false);
					notificationManager.createNotificationChannel(notificationChannel);
				}
				builder = new NotificationCompat.Builder(HRQueueService.this, SERVICE_QUEUE_NOTIFICATION_CHANNEL);
			}
			else
			{
				builder = new NotificationCompat.Builder(HRQueueService.this);
			}

			builder.setContentTitle(ZPrefsContext.get().getAppName()).setSmallIcon(R.drawable.icon_send).setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message));
			return builder;
		}

		public boolean isAllOk()
		{
			// Both must be clean, so a task marked Done whose web service reported logical errors
			// still gets a system notification.
			return response != null && response.info.isAllOk() && response.ws_info.isAllOk();
		}
	}

}
