package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrHtrDataExpense;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataExpense;
import java.util.List;

/**
 * Response to sending expense drafts: the outcome of each draft sent and the drafts as the server
 * now holds them.
 */
public class HRwsHTRSendDataExpenseResponse extends HRWebServiceResponseProtobufBidirectional<HrWsHtrSendDataExpense.SendDataExpenseResponse, HrHtrDataExpense.HTRDraftDocumentRecord> {

    @Override
    protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHtrSendDataExpense.SendDataExpenseResponse newResponse) {
        return newResponse.getResponse();
    }

    @Override
    public List<WebServiceResponses.RecordErrorResponse> getErrors() {
        // Outcomes come from the payload's own errors list, not from the nested envelope.
        return getPayload().getErrorsList();
    }

    @Override
    public List<HrHtrDataExpense.HTRDraftDocumentRecord> getRecords() {
        // The drafts as the server holds them after the send, for storing locally.
        return getPayload().getDraftDocumentsList();
    }
}
