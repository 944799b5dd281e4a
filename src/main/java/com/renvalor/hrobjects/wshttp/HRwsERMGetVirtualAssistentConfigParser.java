/*
 * Stores the virtual assistant flag from the response in HR preferences after the base parse
 * succeeds. err is cleared afterwards in both cases.
 */
package com.renvalor.hrobjects.wshttp;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

public class HRwsERMGetVirtualAssistentConfigParser extends ZWebServiceParser<HRwsERMGetVirtualAssistantConfigResponse>
{
	//////////////////////////////////////////////////////////
	// user_id
	//////////////////////////////////////////////////////////
	final protected int user_id;
	
	//////////////////////////////////////////////////////////
	// (il costruttore)
	//////////////////////////////////////////////////////////
	public HRwsERMGetVirtualAssistentConfigParser(int user_id)
	{
		this.user_id=user_id;
	}

	//////////////////////////////////////////////////////////
	// parseResponse
	//////////////////////////////////////////////////////////
	@Override
	public void parseResponse(HRwsERMGetVirtualAssistantConfigResponse response, DbSyncContext sctx, IProgressPublisher progressPublisher, errorInfo err) throws Exception
	{
		// The base parse runs first, and its outcome in err decides whether the flag is stored.
		super.parseResponse(response, sctx, progressPublisher, err);
		
		// For a response built from an error, isEnabled returns false, the field's default value.
		if (err.isAllOk())
			HRPrefsContext.get().setVirtualAssistantUserEnabled(response.isEnabled());

		// err is reset in both cases, so a failure here never reaches the caller through err.
		err.reset();
	}
}
