/*
 * Prepares HRWS_HRW_SendRequest and places it in the HR queue at normal priority. It then tells
 * the callback whether preparing or queuing failed, a send was queued, or nothing was queued.
 */
package com.renvalor.hrobjects.asynctasks.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_HRW_SendRequest;
import com.renvalor.zinterfaces.IZTask;

/**
 * Queues the send of the workflow requests written on the device (HRWS_HRW_SendRequest); the HR
 * queue sends them. The callback says whether something was queued.
 */
public class HRW_SendRequestTask extends HRWebserviceAsyncTask<Void>
{
	private SendRequestCallback callback;
	private boolean enqueued;

	public void setSendRequestCallback(SendRequestCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected boolean doOnlineOperations(errorInfo info, Void... params)
	{
		return true;
	}

	@Override
	protected void doLocalOperations(errorInfo info, Void... params)
	{
		HRWS_HRW_SendRequest send = new HRWS_HRW_SendRequest();
		send.PrepareCall(info);
		send.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, info);
		// Counts as queued only when no error was recorded and the webservice did not report its
		// execution as skipped; a skipped execution leads to onNoRequestEnqueued.
		enqueued = info.isAllOk() && !send.isExecutionSkipped();
	}

	@Override
	protected void onPostExecute(errorInfo info)
	{
		super.onPostExecute(info);
		if (callback == null)
			return;
		// An error in info takes precedence over the queued flag.
		if (!info.isAllOk())
			callback.onRequestSendError(info);
		else if (enqueued)
			callback.onRequestEnqueued();
		else
			callback.onNoRequestEnqueued();
	}

	public interface SendRequestCallback
	{
		void onRequestEnqueued();

		void onRequestSendError(errorInfo errorInfo);

		void onNoRequestEnqueued();
	}
}
