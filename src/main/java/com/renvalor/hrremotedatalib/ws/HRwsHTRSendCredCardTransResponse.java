/*
 * Wraps the reply to sending credit card transactions. It hands the nested web service response to
 * the generic base class and exposes the per-record errors and the transaction records. Both
 * accessors read them from the parsed message that getPayload() supplies.
 */
package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendCreditCardTransactions;

import java.util.List;

public class HRwsHTRSendCredCardTransResponse extends HRWebServiceResponseProtobufBidirectional<HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionResponse, HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord> {

    @Override
    protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionResponse newResponse) {
        return newResponse.getResponse();
    }

    @Override
    public List<WebServiceResponses.RecordErrorResponse> getErrors() {
        return getPayload().getErrorsList();
    }

    @Override
    public List<HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord> getRecords(){
        return this.getPayload().getCreditCardsTransactionsList();
    }


}
