/*
 * Builds the protobuf request for sending credit card transactions. Each putElement call appends
 * one Operation to a single shared builder, buildProto turns the builder into the message, and
 * factoryProtoFromBytes parses the same message type back from bytes.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendCreditCardTransactions;
import com.renvalor.hrremotedatalib.ws.HRWebServicePayloadParameterProtobuf;

public class HRwsHTRSendCredCardTransParameter extends HRWebServicePayloadParameterProtobuf<HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionParameter> {

    /**
     * Holds operations from every putElement call for the lifetime of this object.
     */
    private HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionParameter.Builder builder = HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionParameter.newBuilder();

    @Override
    protected HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionParameter factoryProtoFromBytes(byte[] bytes) throws Exception {
        return HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionParameter.parseFrom(bytes);
    }

    @Override
    protected HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionParameter buildProto() {
        return builder.build();
    }

    @Override
    public void putElement(DbDao dao, errorInfo errorInfo) {
        // The dao must be an HTRCreditCardTrans, or the cast throws ClassCastException.
        HTRCreditCardTrans trans = (HTRCreditCardTrans) dao;
        // Each operation pairs the transaction's proto record with its send status.
        builder.addOperations(HrWsHtrSendCreditCardTransactions.SendCreditCardTransactionParameter.Operation.newBuilder().setRecord(trans.toProto()).setStatus(trans.getProto_RecordSendStatus()));
    }

    @Override
    public boolean hasElements() {
        // Returns true only after at least one putElement has added an operation.
        return builder != null && builder.getOperationsList() != null && builder.getOperationsList().size() > 0;
    }
}
