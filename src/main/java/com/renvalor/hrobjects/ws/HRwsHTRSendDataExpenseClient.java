package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataExpense;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendDataExpenseResponse;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

/**
 * Queued two-way send of the expense drafts changed on the device (HTRDraftDocument rows of the
 * user): built by HRwsHTRSendDataExpenseParameter, the answer applied by HRwsHTRSendDataExpenseParser.
 */
public class HRwsHTRSendDataExpenseClient extends HRWebServiceMobileClientQueueableBidirectional
{
	public HRwsHTRSendDataExpenseClient()
	{
		// HTRDraftDocument is the table the base client sends and applies replies to.
		super(HRWebApplication.HTR, "hftr_fwsmosenddataexpense", new HTRDraftDocument(null));
	}

	@Override
	protected IPayloadParameter factoryPayloadParameter()
	{
		return new HRwsHTRSendDataExpenseParameter();
	}

	@Override
	protected HRWebServiceParserBidirectional factoryParser()
	{
		return new HRwsHTRSendDataExpenseParser();
	}

	@Override
	protected IZWebServiceResponse deserialize(String response) throws Exception
	{
		HRwsHTRSendDataExpenseResponse responseObj = new HRwsHTRSendDataExpenseResponse();
		responseObj.setRawResponse(response);
		responseObj.writePayload(HrWsHtrSendDataExpense.SendDataExpenseResponse.parseFrom(responseObj.decodeAsProtobufByteArray()));
		return responseObj;
	}

	/** The expense drafts of the user still to send. */
	@Override
	public int countSendPendingObjects(errorInfo errorInfo)
	{
		// Adds the user's pending drafts to the base count. ws_user_id and ws_username come from
		// the base client.
		return super.countSendPendingObjects(errorInfo) + countSendPendingObjects(new HTRDraftDocument(null), ws_user_id, ws_username, errorInfo);
	}
}
