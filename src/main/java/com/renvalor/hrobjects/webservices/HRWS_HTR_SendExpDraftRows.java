package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory); its servlet and parameters are not
 * shown by the present code, so it replays the call stored in the task (servlet + named parameters).
 */
public class HRWS_HTR_SendExpDraftRows extends HRWebServiceMobileQueueAble
{
	public HRWS_HTR_SendExpDraftRows()
	{
		// Only HTR is fixed here; the null servlet name comes from the replayed task.
		super(HRWebApplication.HTR, null);
	}
}
