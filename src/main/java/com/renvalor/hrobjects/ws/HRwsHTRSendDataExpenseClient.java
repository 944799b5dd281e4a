package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRQueueTask;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory); its servlet and parameters are not
 * shown by the present code, so it replays the call stored in the task (servlet + named parameters).
 */
public class HRwsHTRSendDataExpenseClient extends HRWebServiceMobileClientQueueable
{
	public HRwsHTRSendDataExpenseClient()
	{
		super(HRWebApplication.HTR, null);
	}

	/**
	 * The expense data still to send: the calls of this sender still queued for the user (their
	 * data travels in the task), 1 when there are some.
	 */
	public int countSendPendingObjects(errorInfo errorInfo)
	{
		return HRQueueTask.isTaskQueuedByType(getClass().getSimpleName(), errorInfo) ? 1 : 0;
	}
}
