/*
 * Web service client that sends HTR credit card transactions and reads the reply. It supplies the
 * parameter that packs pending records, the parser that handles the reply, and the protobuf
 * decoding of the raw response text.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendCreditCardTransactions;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendCredCardTransResponse;
import com.renvalor.zinterfaces.webservices.IPayloadParameter;
import com.renvalor.zinterfaces.webservices.IZWebServiceResponse;

public class HRwsHTRSendCredCardTransClient extends HRWebServiceMobileClientQueueableBidirectional {

    @Override
    protected IPayloadParameter factoryPayloadParameter() {
        return new HRwsHTRSendCredCardTransParameter();
    }

    public HRwsHTRSendCredCardTransClient() {
        // Registers the application, the service name and an HTRCreditCardTrans instance with the
        // base client.
        super(HRWebApplication.HTR, "hftr_fwsmosendcredcardtrans", new HTRCreditCardTrans(null));
    }

    @Override
    protected HRWebServiceParserBidirectional factoryParser() {
        return new HRwsHTRSendCredCardTransParser();
    }

    @Override
    protected IZWebServiceResponse deserialize(String response) throws Exception {
        HRwsHTRSendCredCardTransResponse responseObj = new HRwsHTRSendCredCardTransResponse();
        // The raw text is stored first because decodeAsProtobufByteArray works from the response
        // object.
        responseObj.setRawResponse(response);
        // A malformed payload makes parseFrom throw, and that exception leaves deserialize to the
        // caller.
        responseObj.writePayload(HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionResponse.parseFrom(responseObj.decodeAsProtobufByteArray()));
        return responseObj;
    }

    @Override
    public int countSendPendingObjects(errorInfo errorInfo) {
        // Adds this client's pending credit card transactions for ws_user_id and ws_username to
        // the base count; for example, 2 from the base and 5 transactions give 7.
        return super.countSendPendingObjects(errorInfo) + countSendPendingObjects(new HTRCreditCardTrans(null), ws_user_id, ws_username, errorInfo);
    }
}
