/*
 * Exposes the parts of a decoded reasons payload that the generic differential protobuf response
 * base class asks for.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufDifferential;

/**
 * Answer of the HRW reasons download (HrWsHrwGetReasons.HRWGetReasonsResponse).
 */
public class HRwsHRWGetReasonsResponse extends HRWebServiceResponseProtobufDifferential<HrWsHrwGetReasons.HRWGetReasonsResponse>
{
	@Override
	protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHrwGetReasons.HRWGetReasonsResponse payload)
	{
		// Gives the base class the common response block nested inside this payload.
		return payload.getResponse();
	}

	@Override
	public boolean isServerResyncRequest()
	{
		return getPayload().getServerResync();
	}

	@Override
	public boolean isEndOfData()
	{
		// An unset field reads false, the protobuf default for booleans.
		return getPayload().getEndOfData();
	}
}
