/*
 * Stores the site's portal info only after the base parser accepted the answer. The JSON payload
 * is wrapped in a HRdtoGetPortalInfo, and HRboGetPortalInfo writes it within the same sync context
 * and error info.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrremotedatalib.HRdtoGetPortalInfo;
import com.renvalor.zobjects.webservices.ZWebServiceParser;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Stores the portal info answer: its JSON is read into HRdtoGetPortalInfo and stored by
 * HRboGetPortalInfo.
 */
public class HRwsERMGetPortalInfoParser extends ZWebServiceParser<ZWebServiceResponseJSON>
{
	@Override
	public void parseResponse(ZWebServiceResponseJSON response, DbSyncContext syncContext, IProgressPublisher progressPublisher, errorInfo info) throws Exception
	{
		super.parseResponse(response, syncContext, progressPublisher, info);
		// A rejected answer returns here, so nothing is read from it and the stored portal info
		// stays as it was.
		if (!info.isAllOk())
			return;
		HRdtoGetPortalInfo dto = new HRdtoGetPortalInfo();
		dto.setJson(response.getPayload());
		new HRboGetPortalInfo(dto).processData(syncContext, info);
	}
}
