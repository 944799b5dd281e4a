package com.renvalor.hrobjects.webservices;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory); its servlet and parameters are not
 * shown by the present code, so it replays the call stored in the task (servlet + named parameters).
 */
public class HRWS_HUT_AdvanceRequest extends HRWebServiceMobileQueueAble
{
	public HRWS_HUT_AdvanceRequest()
	{
		super(HRWebApplication.HUT, null);
	}

	/** Operation on a planning request, asked from a notification. */
	public enum Operation
	{
		Accept,
		Reject
	}
}
