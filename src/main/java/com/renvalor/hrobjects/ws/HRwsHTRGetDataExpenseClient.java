package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;

import java.util.Collections;

/**
 * Client of the expense data download of a date range (optionally of some reports only): the
 * user's own (SERVLET_NAME) or the approver's requests (SERVLET_REQUESTS), read
 * into an HRwsHTRGetDataExpenseResponse (stored by HRwsHTRGetDataExpenseParser).
 */
public class HRwsHTRGetDataExpenseClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "hftr_fwsmogetdataexpense";
	/** the same download of the expense requests waiting for the approver */
	public static final String SERVLET_REQUESTS = "hftr_fwsmogetrequestsexpense";

	private final IHRDateRange range;
	private final HTRReportIdentList reports;

	/**
	 * servletName is SERVLET_NAME or SERVLET_REQUESTS. reports may be null, which leaves the
	 * download not narrowed to some reports.
	 */
	public HRwsHTRGetDataExpenseClient(String servletName, IHRDateRange range, HTRReportIdentList reports)
	{
		super(Collections.singletonList(HRWebApplication.HTR), servletName);
		this.range = range;
		this.reports = reports;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		// The base parameters go in first, then pPARAMETERS with the date range.
		super.injectSelfParameters(error);
		HrWsHtrGetDataExpense.GetDataExpenseParameter.Builder parameter = HrWsHtrGetDataExpense.GetDataExpenseParameter.newBuilder()
				.setStartDate(ProtobufConverters.parse(range.getStartDate()))
				.setEndDate(ProtobufConverters.parse(range.getEndDate()));
		// A null list leaves the reports field empty, so only the start and end dates are sent.
		if (reports != null)
			parameter.addAllReports(reports.getProtoArray());
		addParameterInjector(new ParameterInjectorProtobuf("pPARAMETERS", parameter.build()));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		HRwsHTRGetDataExpenseResponse response = new HRwsHTRGetDataExpenseResponse();
		// The raw body is set before decodeAsProtobufByteArray, which takes no argument and reads
		// the body held by the response.
		response.setRawResponse(body);
		response.writePayload(HrWsHtrGetDataExpense.GetDataExpenseResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
