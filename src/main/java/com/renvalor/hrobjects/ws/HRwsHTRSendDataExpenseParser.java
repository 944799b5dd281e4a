package com.renvalor.hrobjects.ws;

import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrobjects.HTR.HTRDraftDocumentSE;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendDataExpenseResponse;

/**
 * Two-way reply parser for the expense drafts: the outcome of each draft, then the drafts as the
 * server now holds them.
 */
public class HRwsHTRSendDataExpenseParser extends HRWebServiceParserBidirectionalProtobuf<HRwsHTRSendDataExpenseResponse> {

    public HRwsHTRSendDataExpenseParser() {
        // The same draft table as the client's, so the reply is applied to the rows that were
        // sent.
        super(new HTRDraftDocument(null), new HTRDraftDocumentSE(), (short) 3);
    }
}
