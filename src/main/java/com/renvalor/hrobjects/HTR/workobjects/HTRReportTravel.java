/*
 * Represents one travel of an HTRReport: its head row, date boundary, module config and a
 * container of document managers. doLoadDocuments fills that container from the local database,
 * and totals, attachments and error checks are then computed from it on each call. Save and
 * permission questions are forwarded to the owning report, so a travel changes only while the
 * report allows it, and saving writes the report head. The default reason is looked up once and
 * cached; attaching a card transaction writes a link row keyed by the travel head and marks the
 * travel changed.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHRReasonHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelAdditionalDataUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravelSummaryUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointMgr;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRRoutePointUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravel;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HTR.HREmployeeHistoryHTR;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.HTR.HRReasonHTR;
import com.renvalor.hrobjects.HTR.HTRReportHead;
import com.renvalor.hrobjects.HTR.HTRCreditCardTrans;
import com.renvalor.hrobjects.HTR.HTRReportTravelDocument;
import com.renvalor.hrobjects.HTR.HTRReportTravelFinancialTransaction;
import com.renvalor.zinterfaces.dms.IZDms;

import java.util.ArrayList;
import java.util.List;

/**
 * A travel of an expense report: its head, route, dates and documents.
 */
public class HTRReportTravel implements IHTRReportTravel, IHTRTravel
{
    /**
     * Package-private so document managers can reach the report's person info and company config.
     */
    HTRReport owner;
    protected HTRReportTravelHead head;
    protected HRModuleConfigHTR config;
    protected IHRDateRange travel_boundary;
    protected IHRReasonHTR default_reason;
    /**
     * May be null; getDestinationPoint then returns null and the summary title is empty.
     */
    IHTRRoutePointMgr route_point_mgr;
    protected HTRReportTravelDocumentManagerContainer documents;
    /**
     * Set by MarkDataChanged; this class only ever sets it to true.
     */
    protected boolean data_changed;

    public HTRReportTravel(HTRReport owner, HTRReportTravelHead head, HRModuleConfigHTR config, IHRDateRange travel_boundary)
    {
        this.owner = owner;
        this.head = head;
        this.config = config;
        this.travel_boundary = travel_boundary;
        // The container is empty until doLoadDocuments runs.
        this.documents = new HTRReportTravelDocumentManagerContainer(this);
    }

    public IHRDateRange getTravelBoundary() { return travel_boundary; }

    public IHTRRoutePointMgr getRoutePointMgr() { return route_point_mgr; }

    public void MarkDataChanged() { data_changed = true; }

    public HRModuleConfigHTR getConfig() { return config; }

    /** The default reason (HTR settings) of the report's employee on the first day of the travel; its description when stored. */
    public IHRReasonHTR getDefaultReason()
    {
        // Looked up once and cached, even when getByPrimaryKey reports an error, because its
        // errorInfo is local; a missing employee history gives a reason with an empty id.
        if (default_reason == null)
        {
            HTRReportHead report = owner.getHead();
            // The employee is taken from the report head's ids, not from person info, so this also
            // works for reports whose person info is null.
            HREmployeeHistoryHTR history = config.getEmployeeHistoryHTR(new HREmpIdent(report.getReportCompanyId(), report.getEmployeeId()), travel_boundary.getStartDate());
            HRReasonHTR reason = new HRReasonHTR();
            reason.setCompanyId(report.getReportCompanyId());
            reason.setReasonId(history != null ? history.getDefaultReasonId() : "");
            reason.getByPrimaryKey(new errorInfo());
            default_reason = reason;
        }
        return default_reason;
    }

    public HTRReportTravelHead getHead() { return head; }

    /**
     * Unlike getDefaultReason, this needs the report's person info.
     */
    public IHREmpIdent getEmpIdent() { return owner.getPersonInfo().getEmpInfo().getEmpIdent(); }

    @Override
    public HTRReportTravelDocumentManagerContainer getDocumentManagerContainer() { return documents; }

    @Override
    public IHTRRoutePointUI getDestinationPoint() { return route_point_mgr != null ? route_point_mgr.getDestinationPoint() : null; }

    @Override
    public IHTRReportTravelSummaryUI getSummary()
    {
        return new IHTRReportTravelSummaryUI() {
            @Override public IHRDateRange getDateTimeRange() { return travel_boundary; }
            @Override public String getFormattedDateRange(Context context) { return travel_boundary.getStartDate().toShortString() + " - " + travel_boundary.getEndDate().toShortString(); }
            @Override public IHTRRoutePointUI getDestinationPoint() { return HTRReportTravel.this.getDestinationPoint(); }
            @Override public String getItemViewTitle(Context context) { return getDestinationPoint() != null ? getDestinationPoint().getPOITitle(context) : ""; }
            @Override public String getItemViewSubtitle(Context context) { return travel_boundary.toString(); }
            /** The receipts of the travel's documents. */
            @Override public List<IZDms> getAllContainedAttachments()
            {
                List<IZDms> all = new ArrayList<>();
                // Attachments are read per document for the current user id, each read with its
                // own errorInfo, so a failed read leaves that document's receipts out without
                // stopping the others.
                for (HTRReportTravelDocumentManager mgr : documents.list)
                    all.addAll(mgr.getAttachments().getDocuments(config.getUserConfig().getUserId(), new errorInfo()));
                return all;
            }
            @Override public double getTotalAmount() { return HTRReportTravel.this.getTotalAmount(); }
            @Override public IHRCurrency getCurrency() { return HTRReportTravel.this.getCurrency(); }
        };
    }

    /** The travel's documents in the domestic currency of the report's company. */
    double getTotalAmount()
    {
        double total = 0;
        // Casts each manager's document to HTRReportTravelDocument and adds its domestic amount;
        // with no documents the total is 0.
        for (HTRReportTravelDocumentManager mgr : documents.list)
            total += ((HTRReportTravelDocument) mgr.getDocument()).getDomesticAmount();
        return total;
    }

    /** The domestic currency of the report's company at the start of the travel. */
    IHRCurrency getCurrency()
    {
        // Same fallback as the report summary, but dated at the travel's own start.
        String currency_id = config.getDomesticCurrencyIdWithDefault(head.getReportCompanyId(), travel_boundary.getStartDate());
        IHRCurrency currency = config.getCurrency(currency_id);
        return currency != null ? currency : HRCurrency.factoryCurrency(currency_id);
    }

    /** Reads the travel's documents (not deleted) into its container. */
    void doLoadDocuments(errorInfo error)
    {
        List<HTRReportTravelDocument> rows = new ArrayList<>();
        DbIteratorContainer iterator = new DbIteratorContainer();
        // Placeholders 0 to 4 are company, year, report number, travel number and the deleted
        // marker, bound below in that order.
        iterator.getStmtIterate().setSqlString(HTRReportTravelDocument.getSelectStringSTATIC()
                + "where fk_report_company_id = ? and fk_report_year = ? and fk_report_nr = ? and fk_travel_nr = ? and local_modified <> ?");
        iterator.getStmtIterate().setParameter(head.getReportCompanyId(), 0);
        iterator.getStmtIterate().setParameter(head.getReportYear(), 1);
        iterator.getStmtIterate().setParameter(head.getReportNr(), 2);
        iterator.getStmtIterate().setParameter(head.getReportTravelNr(), 3);
        // Rows whose local_modified equals LOCAL_DELETED are left out.
        iterator.getStmtIterate().setParameter(DbBidirectionalDao.LOCAL_DELETED, 4);
        iterator.getStmtIterate().open(error);
        HTRReportTravelDocument row = new HTRReportTravelDocument(null);
        // Stops at the first error or when iterateOnNew returns null at the end of the rows.
        while (error.isAllOk() && (row = (HTRReportTravelDocument) row.iterateOnNew(iterator, error)) != null)
            rows.add(row);
        // Close runs even after a failed open or read, using the same errorInfo.
        iterator.getStmtIterate().close(error);
        // The list is cleared whatever the read did; if an error is already set, the loop below
        // returns at once and the container ends empty.
        documents.list.clear();
        for (HTRReportTravelDocument document : rows)
        {
            if (!error.isAllOk())
                return;
            HTRReportTravelDocumentManager mgr = documents.factoryDocumentManager();
            // Container and document must be set before doLoadData, because the manager's queries
            // bind the document's row uid.
            mgr.container = documents;
            document.setOwner(mgr);
            mgr.document = document;
            // If loading fails, this manager is still added and the next pass returns.
            mgr.doLoadData(error);
            documents.list.add(mgr);
        }
    }

    @Override
    public IHTRReportTravelAdditionalDataUI getAdditionalData() { return head; }

    /** The send errors of the travel's head. */
    @Override
    public List<? extends IHRDbBidirectionalSE> getAllErrors()
    {
        List<HRDbBidirectionalSE> list = new ArrayList<>();
        // Only the travel head's errors; document errors are gathered by the report and checked by
        // hasUnderlyingErrors.
        HTRTravel.addErrors(head, list);
        return list;
    }

    /** Whether a document of the travel holds send errors. */
    @Override
    public boolean hasUnderlyingErrors()
    {
        for (HTRReportTravelDocumentManager mgr : documents.list)
            if (mgr.hasOwnErrors())
                return true;
        return false;
    }

    @Override
    public String getLinkedObjectDescription(Context context) { return getSummary().getItemViewTitle(context); }

    @Override
    public boolean maySaveLinkedObject() { return owner.allow_change_request(); }

    @Override
    public boolean canSaveLinkedObject(Context context, errorInfo error) { return owner.allow_change_request(); }

    @Override
    public void doSaveLinkedObject(errorInfo error) { owner.SavePendingObjects(error); }

    /** The transaction is charged to the travel: its htr_report_travel_fin_trans row is written. */
    @Override
    public void doAttachCreditCardTransaction(IHTRCreditCardTrans trans, errorInfo error)
    {
        HTRReportTravelFinancialTransaction link = new HTRReportTravelFinancialTransaction();
        // A new draft link row, keyed by the travel head's report and travel numbers and by the
        // transaction's card type, card id and transaction number.
        link.CreateLocalDraft(error);
        link.setFkReportCompanyId(head.getReportCompanyId());
        link.setFkReportYear(head.getReportYear());
        link.setFkReportNr(head.getReportNr());
        link.setFkTravelNr(head.getReportTravelNr());
        link.setCreditCardTypeId(trans.getIdent().getCreditCardId().getCardTypeId());
        link.setCreditCardId(trans.getIdent().getCreditCardId().getCardId());
        link.setCreditCardTransNr(trans.getIdent().getTransNr());
        link.doReplace(error);
        ((HTRCreditCardTrans) trans).setLinked(this);
        MarkDataChanged();
    }
}
