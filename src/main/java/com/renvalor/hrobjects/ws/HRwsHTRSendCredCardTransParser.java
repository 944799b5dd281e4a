/*
 * Sets up the generic bidirectional protobuf parser for credit card transaction replies with a
 * transaction object, an HTRCreditCardTransRecordSE and the short value 3, and adds no behaviour
 * of its own.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HTRCreditCardTransRecordSE;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendCredCardTransResponse;

public class HRwsHTRSendCredCardTransParser extends HRWebServiceParserBidirectionalProtobuf<HRwsHTRSendCredCardTransResponse> {

    public HRwsHTRSendCredCardTransParser() {
        super(new HTRCreditCardTrans(null), new HTRCreditCardTransRecordSE(), (short) 3);
    }
}
