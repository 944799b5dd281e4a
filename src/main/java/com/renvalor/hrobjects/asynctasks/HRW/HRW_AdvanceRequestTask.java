package com.renvalor.hrobjects.asynctasks.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.asynctasks.HRWebserviceAsyncTask;
import com.renvalor.hrobjects.webservices.HRWS_HRW_AdvanceRequest;
import com.renvalor.zinterfaces.IZTask;

/**
 * Queues the send of the advances of workflow requests made on the device (approve, reject,
 * cancel, approver's notes: HRWS_HRW_AdvanceRequest); the HR queue sends them. The callback says
 * whether something was queued.
 */
public class HRW_AdvanceRequestTask extends HRWebserviceAsyncTask<Void>
{
	private AdvanceRequestCallback callback;
	private boolean enqueued;

	public void setAdvanceRequestCallback(AdvanceRequestCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected boolean doOnlineOperations(errorInfo info, Void... params)
	{
		// Nothing is sent here. The work is queueing, which doLocalOperations does.
		return true;
	}

	@Override
	protected void doLocalOperations(errorInfo info, Void... params)
	{
		HRWS_HRW_AdvanceRequest advance = new HRWS_HRW_AdvanceRequest();
		advance.PrepareCall(info);
		advance.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, info);
		// Nothing counts as queued when there is an error or when the queueing skipped the
		// execution.
		enqueued = info.isAllOk() && !advance.isExecutionSkipped();
	}

	@Override
	protected void onPostExecute(errorInfo info)
	{
		super.onPostExecute(info);
		if (callback == null)
			return;
		// An error takes precedence. Otherwise the callback learns whether anything was queued.
		if (!info.isAllOk())
			callback.onAdvanceRequestError(info);
		else if (enqueued)
			callback.onAdvanceRequestEnqueued();
		else
			callback.onNoAdvanceRequestEnqueued();
	}

	public interface AdvanceRequestCallback
	{
		void onAdvanceRequestEnqueued();

		void onAdvanceRequestError(errorInfo err);

		void onNoAdvanceRequestEnqueued();
	}
}
