package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrremotedatalib.ws.HRwsERMGetUserInfoResponse;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;

import java.util.Collections;

/**
 * ERM user info: the user (id, password and PIN status, images, settings), its subject, its
 * employees and its mobile modules with their licence (JSON, see HRdtoGetUserInfo). Parameter
 * pAPPID names the app asking.
 */
public class HRwsERMGetUserInfo extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_fwbmogetuserinfo";
	public static final String P_APPID = "pAPPID";

	private final String appId;

	public HRwsERMGetUserInfo(String appId)
	{
		super(Collections.singletonList(HRWebApplication.ERM), SERVLET_NAME);
		this.appId = appId;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		// pAPPID is added after the base parameters, from the app id given at construction.
		addParameterInjector(new ParameterInjectorString(P_APPID, appId));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		// The answer is decoded with the credentials this call was made with.
		return new HRwsERMGetUserInfoResponse(getCredentials()).decode(body);
	}
}
