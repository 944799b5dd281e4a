package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.HRW.HRTargetsHRWProtobuf;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Client of the HRW requests download: the requests of a period (pSTARTDATE, pENDDATE, ISO 8601)
 * of the user's employees, or of the approver's targets (pTARGETS). The JSON answer holds one
 * array per kind of request (HRRequestHRW.getJSONArrayTag()).
 */
public class HRwsHRWGetRequestsClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_fwbmohrwgetrequests";

	private final HRTargetsHRW targets;
	private final IHRDateRange dates;

	/**
	 * @param targets the approver's targets; null for the user's own requests
	 */
	public HRwsHRWGetRequestsClient(HRTargetsHRW targets, IHRDateRange dates)
	{
		super(Collections.singletonList(HRWebApplication.HRW), SERVLET_NAME);
		this.targets = targets;
		this.dates = dates;
	}

	/**
	 * Exposed so the handler of the answer knows whose requests, and which period, it holds.
	 */
	public HRTargetsHRW getTargets() { return targets; }

	public IHRDateRange getDates() { return dates; }

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		// Both bounds are sent as ISO 8601 text. dates must not be null.
		addParameterInjector(new ParameterInjectorString("pSTARTDATE", dates.getStartDate().toISO8601()));
		addParameterInjector(new ParameterInjectorString("pENDDATE", dates.getEndDate().toISO8601()));
		// Without targets only the dates go, which asks for the user's own requests. With targets,
		// the approver parameter built from them is added as well.
		if (targets != null)
			addParameterInjector(HRTargetsHRWProtobuf.factory(targets).getParameterInjectorApprover());
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		return new ZWebServiceResponseJSON().decode(body);
	}
}
