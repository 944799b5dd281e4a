/*
 * Builds the request of a travel download and decodes its answer. The constructor fixes the web
 * application to HTR and takes the servlet, one of the two constants; injectSelfParameters adds
 * one protobuf parameter named pPARAMETERS with the range dates and any travel idents; deserialize
 * parses the decoded body into a GetDataTravelResponse.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;

import java.util.Collections;

/**
 * Client of a travels download of a date range (optionally of some travels only): the user's own
 * travels (SERVLET_DATA) or those waiting for the approver (SERVLET_REQUESTS), read into an
 * HRwsHTRGetDataTravelResponse (stored by HRwsHTRGetDataTravelParser).
 */
public class HRwsHTRGetDataTravelClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_DATA = "hftr_fwsmogetdatatravel";
	public static final String SERVLET_REQUESTS = "hftr_fwsmogetrequeststravel";

	private final IHRDateRange range;
	private final HTRTravelIdentList travels;

	public HRwsHTRGetDataTravelClient(String servletName, IHRDateRange range, HTRTravelIdentList travels)
	{
		super(Collections.singletonList(HRWebApplication.HTR), servletName);
		this.range = range;
		this.travels = travels;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		// The base parameters are injected before pPARAMETERS is added.
		super.injectSelfParameters(error);
		HrWsHtrGetDataTravel.GetDataTravelParameter.Builder parameter = HrWsHtrGetDataTravel.GetDataTravelParameter.newBuilder()
				.setStartDate(ProtobufConverters.parse(range.getStartDate()))
				.setEndDate(ProtobufConverters.parse(range.getEndDate()));
		// A null list adds no travel idents, leaving only the two dates in the parameter.
		if (travels != null)
			parameter.addAllTravels(travels.getProtoArray());
		addParameterInjector(new ParameterInjectorProtobuf("pPARAMETERS", parameter.build()));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		HRwsHTRGetDataTravelResponse response = new HRwsHTRGetDataTravelResponse();
		// The raw body is set first because decodeAsProtobufByteArray takes no argument and
		// decodes from the response object itself.
		response.setRawResponse(body);
		response.writePayload(HrWsHtrGetDataTravel.GetDataTravelResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
