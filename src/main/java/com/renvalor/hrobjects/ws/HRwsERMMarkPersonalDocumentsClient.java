package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory); its servlet and parameters are not
 * shown by the present code, so it replays the call stored in the task (servlet + named parameters).
 */
public class HRwsERMMarkPersonalDocumentsClient extends HRWebServiceMobileClientQueueable
{
	public HRwsERMMarkPersonalDocumentsClient()
	{
		super(HRWebApplication.ERM, null);
	}

	/**
	 * Queues the send of the marks made locally (the client collects them itself); errors are
	 * logged.
	 */
	public static void doEnqueueCall()
	{
		errorInfo ei = new errorInfo();
		HRwsERMMarkPersonalDocumentsClient client = new HRwsERMMarkPersonalDocumentsClient();
		client.PrepareCall(null, ei);
		client.QueueWebserviceTask(ei);
		if (!ei.isAllOk())
			Logger.LogError("LOG_TAG_WS", "HRwsERMMarkPersonalDocumentsClient: " + ei.toString());
	}
}
