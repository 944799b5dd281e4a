package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * Client of an HRW download of a period (pSTARTDATE, pENDDATE, ISO 8601) answering JSON: the
 * overtimes ("overtimes") of the user's employees, stored by HRWorkFlowAttendanceOvertimes, or the
 * totalizers and the user's employees' values, stored by HRWorkFlowAttendanceTotalizer.
 */
public class HRwsHRWGetPeriodClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_OVERTIMES = "usws_fwbmohrwgetovertimes";
	public static final String SERVLET_TOTALIZERS = "usws_fwbmohrwgettotalizers";

	private final IHRDateRange dates;

	/**
	 * servletName chooses the download, SERVLET_OVERTIMES or SERVLET_TOTALIZERS. It is not
	 * checked, and any name gets the same two date parameters.
	 */
	public HRwsHRWGetPeriodClient(String servletName, IHRDateRange dates)
	{
		super(Collections.singletonList(HRWebApplication.HRW), servletName);
		this.dates = dates;
	}

	/**
	 * Exposed so the period an answer covers can be read from the client that fetched it.
	 */
	public IHRDateRange getDates() { return dates; }

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		// Both bounds are sent as ISO 8601 text. A null range or bound throws here, before the
		// call.
		addParameterInjector(new ParameterInjectorString("pSTARTDATE", dates.getStartDate().toISO8601()));
		addParameterInjector(new ParameterInjectorString("pENDDATE", dates.getEndDate().toISO8601()));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		return new ZWebServiceResponseJSON().decode(body);
	}
}
