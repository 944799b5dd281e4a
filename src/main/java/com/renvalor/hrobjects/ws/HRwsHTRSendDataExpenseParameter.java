package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataExpense;
import com.renvalor.hrremotedatalib.ws.HRWebServicePayloadParameterProtobuf;

/**
 * Collects the expense drafts changed on the device into one protobuf request, each with its
 * change.
 */
public class HRwsHTRSendDataExpenseParameter extends HRWebServicePayloadParameterProtobuf<HrWsHtrSendDataExpense.SendDataExpenseParameter> {

    private final HrWsHtrSendDataExpense.SendDataExpenseParameter.Builder builder = HrWsHtrSendDataExpense.SendDataExpenseParameter.newBuilder();

    @Override
    protected HrWsHtrSendDataExpense.SendDataExpenseParameter factoryProtoFromBytes(byte[] bytes) throws Exception {
        return HrWsHtrSendDataExpense.SendDataExpenseParameter.parseFrom(bytes);
    }

    @Override
    protected HrWsHtrSendDataExpense.SendDataExpenseParameter buildProto() {
        return builder.build();
    }

    @Override
    public void putElement(DbDao dao, errorInfo errorInfo) {
        HTRDraftDocument document = (HTRDraftDocument) dao;
        builder.addDocuments(HrWsHtrSendDataExpense.SendDataExpenseParameter.DocumentOperation.newBuilder()
                .setRecord(document.toProto()).setStatus(document.getProto_RecordSendStatus()));
    }

    @Override
    public boolean hasElements() {
        return builder.getDocumentsCount() > 0;
    }
}
