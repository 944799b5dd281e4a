/*
 * Wraps a decoded expense data payload for the differential download: it gives back the common
 * response carried in the payload and reads its server resync and end-of-data flags, both false
 * when unset in the protobuf message.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufDifferential;

/**
 * Answer of the expense data download (HrWsHtrGetDataExpense.GetDataExpenseResponse).
 */
public class HRwsHTRGetDataExpenseResponse extends HRWebServiceResponseProtobufDifferential<HrWsHtrGetDataExpense.GetDataExpenseResponse>
{
	@Override
	protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHtrGetDataExpense.GetDataExpenseResponse payload)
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
