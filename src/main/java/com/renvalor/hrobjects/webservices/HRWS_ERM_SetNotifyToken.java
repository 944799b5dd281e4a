package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

/**
 * Older ERM call that sends the push notification token of the device (parameter pTOKEN; an
 * empty token unregisters the device). Used when the ermNotifyTokenV2 feature is off.
 */
public class HRWS_ERM_SetNotifyToken extends HRWebServiceMobile
{
	public static final String SERVLET_NAME = "usws_fwbmosetnotifytoken";
	public static final String P_TOKEN = "pTOKEN";

	private String token = "";

	public HRWS_ERM_SetNotifyToken()
	{
		super(HRWebApplication.ERM, SERVLET_NAME);
	}

	public void PrepareCall(String token, errorInfo ei)
	{
		// Null becomes an empty token, which the portal takes as unregistering the device.
		this.token = token == null ? "" : token;
		PrepareCall(ei);
	}

	@Override
	protected void PushCallParameters() throws Exception
	{
		super.PushCallParameters();
		PushParameter(P_TOKEN, token);
	}
}
