package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorLong;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Client of the HUT requests download: the planning request rows of a period (julian days) that
 * await the logged user's answer, as operator (pOPERATOR 1) or as approver (0). The JSON answer
 * holds them in "requestsList" ({req_source, req_number, row_id}).
 */
public class HRwsHUTGetRequestsClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_hutgetrequests";
	public static final String JSON_REQUESTS = "requestsList";

	/**
	 * The julian days of its start and end are sent as pSTART_DATE and pEND_DATE.
	 */
	private final IHRDateRange dates;
	private final boolean operator;

	public HRwsHUTGetRequestsClient(IHRDateRange dates, boolean operator)
	{
		super(Collections.singletonList(HRWebApplication.HUT), SERVLET_NAME);
		this.dates = dates;
		this.operator = operator;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		// The range is sent as julian day numbers, both ends included in the parameters.
		addParameterInjector(new ParameterInjectorLong("pSTART_DATE", dates.getStartDate().getJulianDay()));
		addParameterInjector(new ParameterInjectorLong("pEND_DATE", dates.getEndDate().getJulianDay()));
		// 1 asks for the requests awaiting the user as operator, 0 as approver.
		addParameterInjector(new ParameterInjectorLong("pOPERATOR", operator ? 1 : 0));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		// A plain JSON answer; the rows are read from its requestsList key.
		return new ZWebServiceResponseJSON().decode(body);
	}
}
