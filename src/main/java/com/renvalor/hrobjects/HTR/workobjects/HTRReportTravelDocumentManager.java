/*
 * Specialises HTRDocumentManager for documents belonging to a travel of an expense report. It
 * supplies the SQL filters that load a document's expenses, attachments, guests, offers and
 * accounting references, the factories for each row type, and lookups (domestic currency, distance
 * unit, contractual treatment, reason) taken from the owning travel and report. Edit rights
 * combine the base check with the report's, and saving a draft writes this manager's rows before
 * the report head. Attachments use a DMS container that allows several files per document and
 * links each by the document's row uid.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.HTR.IHRContractualTreatmentHTR;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerIdent;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocumentAttach;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpense;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseAccountingReference;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseGuestNr;
import com.renvalor.hrobjects.HTR.HTRReportTravelExpenseOffer;
import com.renvalor.hrobjects.dms.HRDmsEntryContainer;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zinterfaces.dms.IZDms;

import java.util.Collections;
import java.util.List;

/**
 * Manager of a document of a travel of an expense report (type 1).
 */
public class HTRReportTravelDocumentManager
        extends HTRDocumentManager<HTRReportTravelDocument, HTRReportTravelDocumentAttach, HTRReportTravelExpense,
        HTRReportTravelExpenseGuestNr, HTRReportTravelExpenseOffer, HTRReportTravelExpenseAccountingReference>
{
    HTRReportTravelDocumentManager(HTRReportTravel owner)
    {
        // Employee info comes from the report's person info, so the report must have one.
        super(owner, owner.owner.getPersonInfo().getEmpInfo());
        this.container = owner.getDocumentManagerContainer();
        this.attachments = new DmsContainer(this)
        {
            @Override
            protected HRDmsEntryContainer.Entry factoryEntry(IZDms zdms, HTRReportTravelDocumentAttach link)
            {
                return new HRDmsEntryContainer.Entry<>(zdms, link);
            }

            @Override
            protected HTRReportTravelDocumentAttach factoryLinkDao()
            {
                HTRReportTravelDocumentAttach link = new HTRReportTravelDocumentAttach();
                link.CreateLocalDraft(new errorInfo());
                // New links carry the document's row uid, or an empty string while no document is
                // set.
                link.setDocRowUid(document != null ? document.getRowUID() : "");
                return link;
            }

            @Override
            public boolean allowMultipleAttachments() { return true; }
        };
    }

    public HTRReportTravel getReportTravel() { return request; }

    /**
     * Expenses and attachments are filtered by document row uid; guests, offers and accounting
     * references by the expense row uid, each binding its one placeholder at index 0.
     */
    @Override
    String getExpenseIterationQuery() { return HTRReportTravelExpense.getSelectStringSTATIC() + " where doc_row_uid = ?"; }

    /**
     * The document must already be set, as doLoadDocuments does before loading.
     */
    @Override
    void setExpenseIterationQueryParameters(DbQuery query) { query.setParameter(document.getRowUID(), 0); }

    @Override
    String getAttachmentsIterationQuery() { return HTRReportTravelDocumentAttach.getSelectStringSTATIC() + " where doc_row_uid = ?"; }

    @Override
    void setAttachmentsIterationQueryParameters(DbQuery query) { query.setParameter(document.getRowUID(), 0); }

    @Override
    String getExpenseGuestNrIterationQuery() { return HTRReportTravelExpenseGuestNr.getSelectStringSTATIC() + " where expense_row_uid = ?"; }

    @Override
    void setExpenseGuestNrIterationQueryParameters(DbQuery query, HTRReportTravelExpense expense) { query.setParameter(expense.getRowUID(), 0); }

    @Override
    String getExpenseOfferIterationQuery() { return HTRReportTravelExpenseOffer.getSelectStringSTATIC() + " where expense_row_uid = ?"; }

    @Override
    void setExpenseOfferIterationQueryParameters(DbQuery query, HTRReportTravelExpense expense) { query.setParameter(expense.getRowUID(), 0); }

    @Override
    String getAccountingReferenceIterationQuery() { return HTRReportTravelExpenseAccountingReference.getSelectStringSTATIC() + " where fk_expense_row_uid = ?"; }

    @Override
    void setAccountingReferenceIterationQueryParameters(DbQuery query, HTRReportTravelExpense expense) { query.setParameter(expense.getRowUID(), 0); }

    @Override
    List<String> getBannedDeleteExpenseOrigins() { return Collections.emptyList(); }

    @Override
    protected HTRReportTravelDocument factoryDocument() { return new HTRReportTravelDocument(this); }

    @Override
    protected HTRReportTravelExpense factoryExpense() { return new HTRReportTravelExpense(); }

    @Override
    HTRReportTravelExpenseGuestNr factoryExpenseGuestNr(HTRExpenseGuestsMgr manager) { return new HTRReportTravelExpenseGuestNr(); }

    @Override
    HTRReportTravelExpenseOffer factoryExpenseOffer(HTRExpenseGuestsMgr manager) { return new HTRReportTravelExpenseOffer(); }

    @Override
    HTRReportTravelExpenseAccountingReference factoryAccountingReferences(HTRAccountingReferenceMgr manager) { return new HTRReportTravelExpenseAccountingReference(); }

    @Override
    String getDomesticCurrencyId(IHRDate date) { return config.getDomesticCurrencyIdWithDefault(employee.getEmpIdent().getCompanyId(), date); }

    @Override
    int getRefDistanceUnit() { return ProtobufConverters.parse(request.owner.company_config.getMileageMeasurementUnit()); }

    @Override
    IHRContractualTreatmentHTR getContractualTreatment() { return request.getHead().getContractualTreatment(); }

    @Override
    IHRReasonHTR getReason() { return request.getDefaultReason(); }

    @Override
    public boolean allow_change_manager() { return super.allow_change_manager() && request.owner.allow_change_request(); }

    @Override
    public boolean isRefundDocument() { return expenses.size() == 1 && ((HTRExpenseRow) expenses.get(0)).isRefund(); }

    @Override
    public int getType() { return 1; }

    @Override
    public IHTRDocumentManagerIdent getKey() { return new HTRDocumentManagerIdent(getType(), document.getRowUID()); }

    @Override
    public String getNickname() { return ""; }

    @Override
    public boolean canCopyAsTemplate() { return allow_change_manager(); }

    @Override
    public IHTRDocumentManagerBO getSourceTemplate() { return null; }

    @Override
    public void doUserSaveDraft(errorInfo error) { SavePendingObjects(error); if (error.isAllOk()) request.owner.SavePendingObjects(error); }

    @Override
    public void doUserDeleteDraft(errorInfo error) { container.doDeleteDocumentManager(this, error); }

    @Override
    public IHTRDocumentManagerContainer findCandidatesContainers(List<IHTRReportTravel> travels) { return null; }

    @Override
    public boolean maySaveLinkedObject() { return mayUserSaveDraft(); }

    @Override
    public boolean canSaveLinkedObject(Context context, errorInfo error) { return canUserSaveDraft(context, error); }

    @Override
    public void doSaveLinkedObject(errorInfo error) { doUserSaveDraft(error); }
}
