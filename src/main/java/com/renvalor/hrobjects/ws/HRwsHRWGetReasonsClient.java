/*
 * Downloads the HRW reasons and injects nothing beyond the base class's parameters. The reply body
 * is decoded from its protobuf encoding into the reasons payload type.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

import java.util.Collections;

/**
 * Client of the HRW reasons download: the answer is read into an HRwsHRWGetReasonsResponse
 * (parsed by HRwsHRWGetReasonsParser).
 */
public class HRwsHRWGetReasonsClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "usws_fwbmohrwgetreasons";

	public HRwsHRWGetReasonsClient()
	{
		super(Collections.singletonList(HRWebApplication.HRW), SERVLET_NAME);
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		HRwsHRWGetReasonsResponse response = new HRwsHRWGetReasonsResponse();
		// Must come before decodeAsProtobufByteArray, which takes no argument and reads this
		// stored body. A body that does not parse makes parseFrom throw.
		response.setRawResponse(body);
		response.writePayload(HrWsHrwGetReasons.HRWGetReasonsResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
