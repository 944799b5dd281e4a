/*
 * Adds server conversion, cleanup before a download and protobuf identifiers on top of the
 * document columns inherited from HTRReportTravelDocumentRecordDAO. fromProto fills the fields
 * from a downloaded record, and doDeleteDownloaded clears the unchanged local rows of one report
 * before they are stored again. setReferences copies the report and travel key from the owner's
 * travel. The ident getters and setters turn pairs of plain columns into protobuf messages and
 * back, trimming values on the way in.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelHead;
import com.renvalor.hrobjects.dao.HTRReportTravelDocumentRecordDAO;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * A document (receipt, invoice) of a travel of an expense report.
 */
public class HTRReportTravelDocument extends HTRReportTravelDocumentRecordDAO
{
    public HTRReportTravelDocument(HTRDocumentManager owner)
    {
        // The superclass keeps the owner; setReferences later needs it to be an
        // HTRReportTravelDocumentManager.
        super(owner);
    }

    @Override
    public DbDao factoryNew()
    {
        // Passes the same owner on, so rows made from this one resolve their references through
        // the same manager.
        return new HTRReportTravelDocument(owner);
    }

    /** A document of a report travel as the expense data download brings it. */
    public void fromProto(HrWsHtrGetDataExpense.HTRReportDocumentRecord rec)
    {
        // The report key comes from rec.getReport(), while the travel and document numbers come
        // from their own fields; notes is kept as sent, without a trim.
        super.fromProto(rec);
        row_uid = rec.getRowUid().trim();
        server_crc = ProtobufConverters.parseCrcHex(rec.getCrc().trim());
        fk_report_company_id = rec.getReport().getCompanyId().trim();
        fk_report_year = rec.getReport().getYear();
        fk_report_nr = rec.getReport().getReportNr();
        fk_travel_nr = rec.getReportTravelNr();
        fk_doc_ref_date = ProtobufConverters.parse(rec.getDocRefDate());
        fk_doc_nr = rec.getDocNr();
        setDocumentTypeIdent(rec.getDocumentType());
        setPaymentTypeIdent(rec.getPaymentType());
        amount = rec.getAmount().getAmount();
        currency_id = rec.getAmount().getCurrencyId().trim();
        domestic_amount = rec.getAmount().getDomesticAmount();
        notes = rec.getNotes();
    }

    /**
     * Drops the documents of a report the device holds unchanged, with their expenses, before the
     * download stores the report's documents again.
     */
    public static void doDeleteDownloaded(HrHtrData.HTRReportIdent report, errorInfo error)
    {
        // Starts with a space so it can follow the table name in each statement. The same four
        // placeholders appear in all three statements.
        String where = " where fk_report_company_id = ? and fk_report_year = ? and fk_report_nr = ? and local_modified = ?";
        // Expenses and attachments are deleted first because their subqueries pick rows by the
        // document row uids; deleting the documents first would leave those subqueries matching
        // nothing and the child rows in place. Only documents whose local_modified equals
        // LOCAL_UNCHANGED match, so rows changed on the device stay, together with their children.
        String[] sqls = {
                "delete from " + HTRReportTravelExpense.getTableNameSTATIC() + " where doc_row_uid in (select row_uid from " + getTableNameSTATIC() + where + ")",
                "delete from " + HTRReportTravelDocumentAttach.getTableNameSTATIC() + " where doc_row_uid in (select row_uid from " + getTableNameSTATIC() + where + ")",
                "delete from " + getTableNameSTATIC() + where };
        for (String sql : sqls)
        {
            // Each delete gets a fresh statement, with the same four values bound at positions 1
            // to 4.
            DbStatement del = DbSelector.get().createStatement();
            del.setSqlString(sql);
            del.bind(report.getCompanyId().trim(), 1, error).bind(report.getYear(), 2, error).bind(report.getReportNr(), 3, error)
                    .bind(DbBidirectionalDao.LOCAL_UNCHANGED, 4, error);
            del.executeUpdateDelete(error);
        }
    }

    /** The report and the travel of the document come from the owning manager's travel. */
    @Override
    protected void setReferences()
    {
        // Throws ClassCastException if the owner is a different HTRDocumentManager type.
        HTRReportTravelHead travel = ((HTRReportTravelDocumentManager) owner).getReportTravel().getHead();
        fk_report_company_id = travel.getReportCompanyId();
        fk_report_year = travel.getReportYear();
        fk_report_nr = travel.getReportNr();
        fk_travel_nr = travel.getReportTravelNr();
    }

    @Override
    public HrHtrData.HTRDocumentTypeIdent getDocumentTypeIdent()
    {
        // Builds a new message on each call from the two document type columns.
        return HrHtrData.HTRDocumentTypeIdent.newBuilder().setCompanyId(document_type_company_id).setTypeId(document_type_id).build();
    }

    @Override
    public void setDocumentTypeIdent(HrHtrData.HTRDocumentTypeIdent ident)
    {
        // Both parts are trimmed before they are stored.
        document_type_company_id = ident.getCompanyId().trim();
        document_type_id = ident.getTypeId().trim();
    }

    @Override
    public HrHtrData.HTRPaymentTypeIdent getPaymentTypeIdent()
    {
        return HrHtrData.HTRPaymentTypeIdent.newBuilder().setCompanyId(payment_type_company_id).setTypeId(payment_type_id).build();
    }

    @Override
    public void setPaymentTypeIdent(HrHtrData.HTRPaymentTypeIdent ident)
    {
        payment_type_company_id = ident.getCompanyId().trim();
        payment_type_id = ident.getTypeId().trim();
    }

    @Override
    public HrHtrData.HTRCreditCardIdent getCreditCardIdent()
    {
        return HrHtrData.HTRCreditCardIdent.newBuilder().setCardTypeId(credit_card_type_id).setCardId(credit_card_id).build();
    }

    @Override
    public void setCreditCardIdent(HrHtrData.HTRCreditCardIdent ident)
    {
        credit_card_type_id = ident.getCardTypeId().trim();
        credit_card_id = ident.getCardId().trim();
    }

    @Override
    public HrHtrData.HTRCreditCardTransIdent getCreditCardTransIdent()
    {
        // Nests the card identifier built by getCreditCardIdent together with the transaction
        // number.
        return HrHtrData.HTRCreditCardTransIdent.newBuilder().setCreditCardId(getCreditCardIdent()).setTransNr(credit_card_trans_nr).build();
    }

    @Override
    public void setCreditCardTransIdent(HrHtrData.HTRCreditCardTransIdent ident)
    {
        // The card part goes through setCreditCardIdent, so its ids are trimmed as well.
        setCreditCardIdent(ident.getCreditCardId());
        credit_card_trans_nr = ident.getTransNr();
    }

    @Override
    public IHRDate getDate()
    {
        // The document's date is its doc reference date column.
        return getFkDocRefDate();
    }

    @Override
    public void setDate(IHRDate date)
    {
        setFkDocRefDate(date);
    }
}
