package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendCopyDataTravel;

/**
 * Response to the copy of a travel: the new travel as the server made it (read by
 * HRwsHTRSendCopyTravelParser), in one answer.
 */
public class HRwsHTRSendCopyTravelResponse extends HRWebServiceResponseProtobufDifferential<HrWsHtrSendCopyDataTravel.SendCopyTravelResponse> {

    @Override
    protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(HrWsHtrSendCopyDataTravel.SendCopyTravelResponse payload) {
        return payload.getResponse();
    }

    @Override
    public boolean isServerResyncRequest() {
        // One answer only: never a resync request, and it is always the last chunk.
        return false;
    }

    @Override
    public boolean isEndOfData() {
        return true;
    }
}
