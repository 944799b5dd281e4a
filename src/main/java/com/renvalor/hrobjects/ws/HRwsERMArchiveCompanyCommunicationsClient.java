package com.renvalor.hrobjects.ws;

import com.renvalor.hrobjects.ERM.HRUserCompanyCommunication;

/**
 * Queued sender of the HR queue (HRQueueableSendHelperFactory): as
 * HRwsERMMarkCompanyCommunicationsClient, for the communications the user archived on the device
 * (local_action 2), sent to their own servlet.
 */
public class HRwsERMArchiveCompanyCommunicationsClient extends HRwsERMMarkCompanyCommunicationsClient
{
	public static final String SERVLET_NAME = "usws_fwbmoarchivecompanycommunications";

	public HRwsERMArchiveCompanyCommunicationsClient()
	{
		// Same collection and send as marking read, but over the rows with the archive local
		// action and to the archive servlet.
		super(SERVLET_NAME, HRUserCompanyCommunication.LOCAL_ACTION_ARCHIVE);
	}
}
