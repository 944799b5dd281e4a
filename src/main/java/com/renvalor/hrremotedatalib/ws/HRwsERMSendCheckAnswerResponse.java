/*
 * Reads the result of sending health check answers. The nested response gives the error and API
 * level, while the per-record outcomes come from the payload itself.
 */
package com.renvalor.hrremotedatalib.ws;

import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.hrprotobuf.erm.CheckFormData;

import java.util.Collections;
import java.util.List;

/**
 * Response to sending health check answers: the outcome of each record sent.
 */
public class HRwsERMSendCheckAnswerResponse extends HRWebServiceResponseProtobufBidirectional<CheckFormData.SendCheckAnswersResponse, CheckFormData.CheckAnswerRecord> {

    @Override
    protected WebServiceResponses.WebServiceResponse extractWebServiceResponse(CheckFormData.SendCheckAnswersResponse newResponse) {
        return newResponse.getResponse();
    }

    /**
     * Replaces the default, which would read the nested response's error list instead.
     */
    @Override
    public List<WebServiceResponses.RecordErrorResponse> getErrors() {
        return getPayload().getErrorsList();
    }

    /**
     * The answer returns no records, so this list is always empty.
     */
    @Override
    public List<CheckFormData.CheckAnswerRecord> getRecords() {
        return Collections.emptyList();
    }
}
