package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * GTL: the configuration of the production stamps for the logged user. The answer is JSON
 * "employees": [{userid, idsubcomp, idsubject, anname, ansurnam, idcompany, idemploy, dtassumpt,
 * dtlayoff, default}] (the keys HRWebAppUserInfoParser reads for GTL) and "entities":
 * [{idcompany, entity_type, entity_value, description}].
 */
public class HRwsGTLGetConfigClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "hgtl_fwsmogetconfig";

	/**
	 * There is no override of injectSelfParameters, so only the base class parameters are sent.
	 */
	public HRwsGTLGetConfigClient()
	{
		super(Collections.singletonList(HRWebApplication.GTL), SERVLET_NAME);
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		// Plain JSON decoding. No key is checked here.
		return new ZWebServiceResponseJSON().decode(body);
	}
}
