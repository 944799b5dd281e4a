/*
 * Asks for the workflow steps of a given set of requests. At injection each request identity
 * becomes one JSON object, all of them go into a single array string sent as pREQUESTS, and the
 * reply is decoded as JSON.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRRequestIdent;
import com.renvalor.hrinterfaces.IHRRequestIdentList;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the workflow steps of some requests (pREQUESTS: JSON [{req_number, req_source}]); the
 * JSON answer is stored by HRRequestWorkFlowInfo.
 */
public class HRwsHRWGetWorkflowInfoClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_fwbmohrwgetworkflowinfo";

	private final IHRRequestIdentList requests;

	public HRwsHRWGetWorkflowInfoClient(IHRRequestIdentList requests)
	{
		super(Collections.singletonList(HRWebApplication.HRW), SERVLET_NAME);
		this.requests = requests;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		JSONArray array = new JSONArray();
		try
		{
			// For example, two idents with numbers n1 and n2 from a source whose app code is c
			// give [{"req_number":n1,"req_source":c},{"req_number":n2,"req_source":c}]. An empty
			// list sends [].
			for (IHRRequestIdent ident : requests.getIdents())
				array.put(new JSONObject().put("req_number", ident.getReqNumber()).put("req_source", ident.getReqSource().getAppCode()));
		}
		catch (Exception e)
		{
			// Any failure while building is recorded in error, yet pREQUESTS is still injected
			// with the objects added before the failure.
			error.addError(e);
		}
		addParameterInjector(new ParameterInjectorString("pREQUESTS", array.toString()));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		return new ZWebServiceResponseJSON().decode(body);
	}
}
