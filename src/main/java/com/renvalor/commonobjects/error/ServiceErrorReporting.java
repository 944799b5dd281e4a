package com.renvalor.commonobjects.error;

import android.content.Context;

import com.renvalor.commonobjects.logger.Logger;

/**
 * Reports the errors of a task run by a background service (no screen to show them on) to the
 * app's log, with their user-facing messages.
 */
public final class ServiceErrorReporting
{
	private ServiceErrorReporting()
	{
	}

	/**
	 * @param service  name of the service, used as log tag
	 * @param taskType the task that failed
	 * @param info     its errors; nothing is reported when it holds none
	 */
	public static void report(Context context, String service, String taskType, errorInfo info)
	{
		// Warnings and information on their own are not logged.
		if (info == null || !info.hasErrors())
			return;
		// The retry note reflects canRetry only; the message lists every item, not just the
		// errors.
		Logger.LogError(service, taskType + (info.canRetry() ? " (will be retried): " : ": ") + info.toString(context));
	}
}
