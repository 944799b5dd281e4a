package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory); its servlet and parameters are not
 * shown by the present code, so it replays the call stored in the task (servlet + named parameters).
 */
public class HRwsERMArchiveCompanyCommunicationsClient extends HRWebServiceMobileClientQueueable
{
	public HRwsERMArchiveCompanyCommunicationsClient()
	{
		super(HRWebApplication.ERM, null);
	}
}
