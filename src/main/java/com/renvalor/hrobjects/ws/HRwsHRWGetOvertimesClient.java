package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Client of the HRW overtimes download of a period (pSTARTDATE, pENDDATE, ISO 8601): the JSON
 * answer holds the overtimes ("overtimes") of the user's employees in the period, stored by
 * HRWorkFlowAttendanceOvertimes.
 */
public class HRwsHRWGetOvertimesClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_fwbmohrwgetovertimes";

	private final IHRDateRange dates;

	public HRwsHRWGetOvertimesClient(IHRDateRange dates)
	{
		super(Collections.singletonList(HRWebApplication.HRW), SERVLET_NAME);
		this.dates = dates;
	}

	public IHRDateRange getDates() { return dates; }

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		addParameterInjector(new ParameterInjectorString("pSTARTDATE", dates.getStartDate().toISO8601()));
		addParameterInjector(new ParameterInjectorString("pENDDATE", dates.getEndDate().toISO8601()));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		return new ZWebServiceResponseJSON().decode(body);
	}
}
