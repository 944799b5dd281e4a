package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorString;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;

/**
 * HAU: the audit configuration of the logged user and the audit data of a period (pSTARTDATE,
 * pENDDATE, ISO 8601). The answer is JSON "user_profile": {user_id, company_id, upload limits},
 * "reporting_types": [{company_id, reporting_type_id, description, start_date, end_date}] and the
 * period's "surveys", "actions" and "reportings" (the columns of their tables, dates ISO 8601),
 * stored by ConfigTablesProcessorHAU.
 */
public class HRwsHAUGetConfigClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "hau_fwsmogetconfig";

	private final IHRDateRange dates;

	public HRwsHAUGetConfigClient(IHRDateRange dates)
	{
		// Runs for HAU only. The period comes from the dates passed in, not from the device clock.
		super(Collections.singletonList(HRWebApplication.HAU), SERVLET_NAME);
		this.dates = dates;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		// Both bounds are sent as ISO 8601 text. dates and its two bounds must not be null, or
		// this throws before any call is made.
		addParameterInjector(new ParameterInjectorString("pSTARTDATE", dates.getStartDate().toISO8601()));
		addParameterInjector(new ParameterInjectorString("pENDDATE", dates.getEndDate().toISO8601()));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		// Decoding only. ConfigTablesProcessorHAU stores the tables, not this client.
		return new ZWebServiceResponseJSON().decode(body);
	}
}
