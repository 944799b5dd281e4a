/*
 * Builds the HUT configuration call from a date range and a section mask, and reads its answer.
 * injectSelfParameters adds the range as julian days and the mask's numeric value. deserialize
 * hands the same dates and mask to the response object, so whatever stores the answer knows what
 * was asked.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.math.BitMask;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig;
import com.renvalor.hrremotedatalib.ws.HRwsHUTGetUserConfigResponse2;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorLong;

import java.util.Collections;

/**
 * Client of the HUT user config download: the dates (julian days) and the sections (bit mask) to
 * send; the answer is read into an HRwsHUTGetUserConfigResponse2 (parsed by
 * HRwsHUTGetUserConfigParser2).
 */
public class HRwsHUTGetUserConfigClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_hutgetuserconfig";
	public static final String P_START_DATE = "pSTART_DATE";
	public static final String P_END_DATE = "pEND_DATE";
	public static final String P_SECTIONS = "pSECTIONS";

	private final IHRDateRange dates;
	private final BitMask bitMask;

	public HRwsHUTGetUserConfigClient(IHRDateRange dates, BitMask bitMask)
	{
		super(Collections.singletonList(HRWebApplication.HUT), SERVLET_NAME);
		this.dates = dates;
		this.bitMask = bitMask;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		addParameterInjector(new ParameterInjectorLong(P_START_DATE, dates.getStartDate().getJulianDay()));
		addParameterInjector(new ParameterInjectorLong(P_END_DATE, dates.getEndDate().getJulianDay()));
		addParameterInjector(new ParameterInjectorLong(P_SECTIONS, bitMask.getValue()));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		HRwsHUTGetUserConfigResponse2 response = new HRwsHUTGetUserConfigResponse2(dates, bitMask);
		response.setRawResponse(body);
		// The body's envelope is read first, then its base64 payload is decoded and parsed. An
		// envelope without a payload yields empty bytes, which protobuf parses as a default
		// message. writePayload then takes the nested response's error when the envelope reported
		// none.
		response.writePayload(HrWsHutGetConfig.HUTGetConfigResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
