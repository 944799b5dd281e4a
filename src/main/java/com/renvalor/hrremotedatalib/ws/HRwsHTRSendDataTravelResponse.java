package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;

import java.util.List;

/**
 * Response to sending travels: per-record outcomes of the heads and the heads as the server now
 * holds them (the other rows are read from the payload by HRwsHTRSendDataTravelParser).
 */
public class HRwsHTRSendDataTravelResponse extends HRWebServiceResponseProtobufBidirectional<HrWsHtrSendDataTravel.SendDataTravelResponse, HrHtrDataTravel.HTRTravelHeadRecord> {

    @Override
    protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHtrSendDataTravel.SendDataTravelResponse newResponse) {
        return newResponse.getResponse();
    }

    @Override
    public List<WebServiceResponses.RecordErrorResponse> getErrors() {
        // Outcomes come from the payload's own errors list, not from the nested envelope.
        return getPayload().getErrorsList();
    }

    @Override
    public List<HrHtrDataTravel.HTRTravelHeadRecord> getRecords() {
        // Only the travel heads; the other rows of the payload are read by the parser.
        return getPayload().getTravelHeadersList();
    }
}
