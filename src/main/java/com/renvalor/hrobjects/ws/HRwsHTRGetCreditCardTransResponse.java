/*
 * Wraps a decoded card transactions payload for the differential download: it hands over the
 * common response embedded in the payload and reads two payload flags, a server resync request and
 * end of data.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrremotedatalib.ws.HRWebServiceResponseProtobufDifferential;

/**
 * Answer of the card transactions download (HrWsHtrGetCreditCardTransactions.GetCreditCardTransactionsResponse).
 */
public class HRwsHTRGetCreditCardTransResponse extends HRWebServiceResponseProtobufDifferential<HrWsHtrGetCreditCardTransactions.GetCreditCardTransactionsResponse>
{
	@Override
	protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHtrGetCreditCardTransactions.GetCreditCardTransactionsResponse payload)
	{
		return payload.getResponse();
	}

	/**
	 * Both flags are read straight from protobuf bool fields, so a payload that leaves one unset
	 * reads as false.
	 */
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
