/*
 * Downloads HRW timecards and injects only the base class's parameters. The reply body is decoded
 * from protobuf into the timecards payload type.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.Collections;

/**
 * Client of the HRW timecards download: the answer is read into an HRwsHRWGetTimecardsResponse
 * (parsed by HRwsHRWGetTimecardsParser).
 */
public class HRwsHRWGetTimecardsClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_fwbmohrwgettimecards";

	public HRwsHRWGetTimecardsClient()
	{
		super(Collections.singletonList(HRWebApplication.HRW), SERVLET_NAME);
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		HRwsHRWGetTimecardsResponse response = new HRwsHRWGetTimecardsResponse();
		// Must come before decodeAsProtobufByteArray, which reads this stored body. A body that
		// does not parse as HRWGetTimecardsResponse makes parseFrom throw out of deserialize.
		response.setRawResponse(body);
		response.writePayload(HrWsHrwGetTimecards.HRWGetTimecardsResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
