package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * ERM portal info: languages and federated web apps of the site, customer and license ids,
 * deep-link settings (JSON, see HRdtoGetPortalInfo).
 */
public class HRwsERMGetPortalInfo extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_fwbmogetportalinfo";

	public HRwsERMGetPortalInfo()
	{
		super(Collections.singletonList(HRWebApplication.ERM), SERVLET_NAME);
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		// The body is plain JSON. Decoding it into ZWebServiceResponseJSON yields the type
		// HRwsERMGetPortalInfoParser takes, whose payload holds the portal JSON.
		return new ZWebServiceResponseJSON().decode(body);
	}
}
