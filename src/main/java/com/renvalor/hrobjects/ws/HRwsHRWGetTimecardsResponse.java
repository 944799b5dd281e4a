/*
 * Maps a decoded timecards payload onto the differential protobuf response base class, which reads
 * the payload's common response block and its resync and end-of-data flags.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufDifferential;

/**
 * Answer of the HRW timecards download (HrWsHrwGetTimecards.HRWGetTimecardsResponse).
 */
public class HRwsHRWGetTimecardsResponse extends HRWebServiceResponseProtobufDifferential<HrWsHrwGetTimecards.HRWGetTimecardsResponse>
{
	@Override
	protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHrwGetTimecards.HRWGetTimecardsResponse payload)
	{
		return payload.getResponse();
	}

	@Override
	public boolean isServerResyncRequest()
	{
		// As with isEndOfData, an absent flag reads false under the protobuf default for booleans.
		return getPayload().getServerResync();
	}

	@Override
	public boolean isEndOfData()
	{
		return getPayload().getEndOfData();
	}
}
