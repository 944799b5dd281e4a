/*
 * Wraps a decoded travel download payload: it returns the common response inside it and reads its
 * server resync and end-of-data flags, which are false when the protobuf message leaves them
 * unset.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataTravel;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufDifferential;

/**
 * Answer of a travels download (HrWsHtrGetDataTravel.GetDataTravelResponse).
 */
public class HRwsHTRGetDataTravelResponse extends HRWebServiceResponseProtobufDifferential<HrWsHtrGetDataTravel.GetDataTravelResponse>
{
	@Override
	protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHtrGetDataTravel.GetDataTravelResponse payload)
	{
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
		return getPayload().getEndOfData();
	}
}
