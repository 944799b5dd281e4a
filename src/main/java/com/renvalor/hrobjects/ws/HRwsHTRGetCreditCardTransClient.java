/*
 * Downloads card transactions for a date range. The range goes as one protobuf parameter message
 * in pPARAMETERS rather than as separate strings, and the reply body is decoded from protobuf into
 * the transactions response type.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;
import com.renvalor.zobjects.parametersinjectors.ParameterInjectorProtobuf;

import java.util.Collections;

/**
 * Client of the card transactions download: the transactions of the user's employees in a date
 * range, read into an HRwsHTRGetCreditCardTransResponse (stored by HRwsHTRGetCreditCardTransParser).
 */
public class HRwsHTRGetCreditCardTransClient extends HRWebServiceMobileClient
{
	public static final String SERVLET_NAME = "hftr_fwsmogetcredcardtrans";

	private final IHRDateRange range;

	public HRwsHTRGetCreditCardTransClient(IHRDateRange range)
	{
		super(Collections.singletonList(HRWebApplication.HTR), SERVLET_NAME);
		this.range = range;
	}

	@Override
	public void injectSelfParameters(errorInfo error)
	{
		super.injectSelfParameters(error);
		// ProtobufConverters.parse converts each bound into the message's date fields. Protobuf
		// builders reject null, so both ends of the range must yield a value.
		addParameterInjector(new ParameterInjectorProtobuf("pPARAMETERS", HrWsHtrGetCreditCardTransactions.GetCreditCardTransactionsParameter.newBuilder()
				.setStartDate(ProtobufConverters.parse(range.getStartDate()))
				.setEndDate(ProtobufConverters.parse(range.getEndDate()))
				.build()));
	}

	@Override
	protected IZWebServiceResponse deserialize(String body) throws Exception
	{
		HRwsHTRGetCreditCardTransResponse response = new HRwsHTRGetCreditCardTransResponse();
		// Stored first because decodeAsProtobufByteArray reads this body. A body that does not
		// parse makes parseFrom throw.
		response.setRawResponse(body);
		response.writePayload(HrWsHtrGetCreditCardTransactions.GetCreditCardTransactionsResponse.parseFrom(response.decodeAsProtobufByteArray()));
		return response;
	}
}
