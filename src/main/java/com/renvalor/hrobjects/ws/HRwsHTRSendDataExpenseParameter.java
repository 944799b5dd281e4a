/*
 * Turns each expense draft passed to putElement into a DocumentOperation added to one shared
 * builder: the draft's record, its send status, and the files of its attachment links read from
 * the local DMS table. buildProto builds whatever has been added so far, and hasElements tells
 * whether any draft was added.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.google.protobuf.ByteString;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.hrobjects.HTR.HTRDraftDocumentAttach;
import com.renvalor.hrobjects.HTR.HTRDraftDocument;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataExpense;
import com.renvalor.hrremotedatalib.ws.HRWebServicePayloadParameterProtobuf;

/**
 * Collects the expense drafts changed on the device into one protobuf request, each with its
 * change and the files attached to it.
 */
public class HRwsHTRSendDataExpenseParameter extends HRWebServicePayloadParameterProtobuf<HrWsHtrSendDataExpense.SendDataExpenseParameter> {

    /**
     * One builder per parameter object, filled across every putElement call.
     */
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
        HrWsHtrSendDataExpense.SendDataExpenseParameter.DocumentOperation.Builder operation = HrWsHtrSendDataExpense.SendDataExpenseParameter.DocumentOperation.newBuilder()
                .setRecord(document.toProto()).setStatus(document.getProto_RecordSendStatus());
        DbIteratorContainer links = new DbIteratorContainer();
        // The attachment links of this draft are selected by its row uid; the parameter index here
        // counts from 0.
        links.getStmtIterate().setSqlString(HTRDraftDocumentAttach.getSelectStringSTATIC() + "where draft_doc_row_uid = ?");
        links.getStmtIterate().setParameter(document.getRowUID(), 0);
        links.getStmtIterate().open(errorInfo);
        HTRDraftDocumentAttach link = new HTRDraftDocumentAttach();
        // The loop ends at the last link or as soon as info holds an error.
        while (errorInfo.isAllOk() && link.iterateOnSelf(links, errorInfo)) {
            DmsDao file = new DmsDao();
            file.setId(link.getDmsId());
            // A link is sent only if it is not deleted, its DMS row is found and that row has a
            // file; any other link is left out of the operation.
            if (!link.isDeleted() && file.getByPrimaryKey(errorInfo) && file.getDocumentFile() != null)
                operation.addAttachments(HrWsHtrSendDataExpense.SendDataExpenseParameter.Attachment.newBuilder().setRowUid(link.getRowUID())
                        .setExt(file.getDocumentExtension()).setData(ByteString.copyFrom(file.getDocumentBytes())));
        }
        // The statement is closed even when the loop stopped on an error.
        links.getStmtIterate().close(errorInfo);
        // The operation is added even when it holds no attachments.
        builder.addDocuments(operation);
    }

    @Override
    public boolean hasElements() {
        return builder.getDocumentsCount() > 0;
    }
}
