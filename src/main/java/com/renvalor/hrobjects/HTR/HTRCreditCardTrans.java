/*
 * Keeps a locally stored credit card transaction and loads the card, currencies, document type,
 * scanned document and link state it needs. It also decides whether the transaction may be linked
 * or deleted. Rows are read through one shared SQL query that appends two description columns and
 * three link flags after the record columns. doList and factoryFromKey read those extra columns by
 * position and then call doLoadData to fill the related objects. Server records arrive as protobuf
 * messages through fromProto and processProtoArray, and toProto builds the same message back from
 * the same fields. isLinked drives the status text, the colours and the link and delete checks.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.IHRCompanyDocumentTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRCompanyFinancialTransactionTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRCreditCardHTR;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRLinkedTransactionObject;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRReportTravel;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrobjects.HTR.workobjects.HTRDraftDocumentManager;
import com.renvalor.hrobjects.HTR.workobjects.HTRLister;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportTravelDocumentManager;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.dao.HTRCreditCardTransRecordDAO;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetCreditCardTransactions;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends the record DAO with the list query, the related objects filled by doLoadData and the
 * link flags read from the query.
 */
public class HTRCreditCardTrans extends HTRCreditCardTransRecordDAO implements IHTRCreditCardTrans {
    /**
     * Selects all record columns first (a.*), then doc_description, draft_description and the
     * three link flags, in that order. The readers start at getFieldCountSTATIC, so adding or
     * reordering select items shifts every read after the record fields. Each flag is true when a
     * report document, draft document or report financial transaction row has the same card type,
     * card id and transaction number, and its local_modified is neither 3 nor -8. The inner joins
     * drop transactions whose card, card type or payment type row is absent. The left joins attach
     * comma-separated expense type descriptions and skip documents whose transaction number is 0.
     */
    public static final String SQL_CREDIT_CARD_TRANS = "select a.*, e.doc_description, f.draft_description\n"
            + ", exists (\n"
            + "  select 1 from " + getTableNameSTATIC() + " k \n"
            + "  where exists ( \n"
            + "      select 1 from " + HTRReportTravelDocument.getTableNameSTATIC() + " x\n"
            + "      where x.credit_card_type_id = k.credit_card_type_id and x.credit_card_id = k.credit_card_id and x.credit_card_trans_nr = k.credit_card_trans_nr\n"
            + "      and not x.local_modified in (3,-8)\n"
            + "      ) \n"
            + "    and a.credit_card_type_id = k.credit_card_type_id and a.credit_card_id = k.credit_card_id and a.credit_card_trans_nr = k.credit_card_trans_nr \n"
            + " ) as is_linked_to_report_travel\n"
            + ", exists (\n"
            + "  select 1 from " + getTableNameSTATIC() + " k \n"
            + "  where exists ( \n"
            + "      select 1 from " + HTRDraftDocument.getTableNameSTATIC() + " y\n"
            + "      where y.credit_card_type_id = k.credit_card_type_id and y.credit_card_id = k.credit_card_id and y.credit_card_trans_nr = k.credit_card_trans_nr\n"
            + "      and not y.local_modified in (3,-8)\n"
            + "      ) \n"
            + "    and a.credit_card_type_id = k.credit_card_type_id and a.credit_card_id = k.credit_card_id and a.credit_card_trans_nr = k.credit_card_trans_nr \n"
            + " ) as is_linked_to_draft_document\n"
            + ", exists (\n"
            + "  select 1 from " + getTableNameSTATIC() + " k \n"
            + "  where exists ( \n"
            + "      select 1 from " + HTRReportTravelFinancialTransaction.getTableNameSTATIC() + " z\n"
            + "      where z.credit_card_type_id = k.credit_card_type_id and z.credit_card_id = k.credit_card_id and z.credit_card_trans_nr = k.credit_card_trans_nr\n"
            + "      and not z.local_modified in (3,-8)\n"
            + "      ) \n"
            + "    and a.credit_card_type_id = k.credit_card_type_id and a.credit_card_id = k.credit_card_id and a.credit_card_trans_nr = k.credit_card_trans_nr \n"
            + " ) as is_linked_to_fin_transaction\n"
            + "from " + getTableNameSTATIC() + " a\n"
            + "join " + HRCreditCardHTR.getTableNameSTATIC() + " b\n"
            + "  on b.card_type_id = a.credit_card_type_id and b.card_id = a.credit_card_id\n"
            + "join " + HRCreditCardTypeHTR.getTableNameSTATIC() + " c\n"
            + "  on c.card_type_id = b.card_type_id\n"
            + "join " + HRPaymentTypeHTR.getTableNameSTATIC() + " d\n"
            + "  on d.company_id = b.payment_type_company_id and d.payment_type_id = b.payment_type_id\n"
            + "left join (select aa.row_uid, aa.credit_card_type_id, aa.credit_card_id, aa.credit_card_trans_nr,\n"
            + "  group_concat(cc.description, ', ') as doc_description\n"
            + "  from htr_report_travel_document aa\n"
            + "  join htr_report_travel_expense bb\n"
            + "  on aa.row_uid = bb.doc_row_uid\n"
            + "  join expense_types_htr cc\n"
            + "  on bb.fk_report_company_id = cc.company_id and bb.expense_type_id = cc.type_id\n"
            + "  where aa.credit_card_trans_nr != 0\n"
            + "  group by aa.row_uid, aa.credit_card_type_id, aa.credit_card_id, aa.credit_card_trans_nr) e\n"
            + "  on a.credit_card_type_id = e.credit_card_type_id and a.credit_card_id= e.credit_card_id and a.credit_card_trans_nr = e.credit_card_trans_nr\n"
            + "left join (select aa.row_uid, aa.credit_card_type_id, aa.credit_card_id, aa.credit_card_trans_nr,\n"
            + "  group_concat(cc.description, ', ') as draft_description\n"
            + "  from htr_draft_document aa\n"
            + "  join htr_draft_expense bb\n"
            + "  on aa.row_uid = bb.draft_doc_row_uid\n"
            + "  join expense_types_htr cc\n"
            + "  on bb.expense_type_company_id = cc.company_id and bb.expense_type_id = cc.type_id\n"
            + "  where aa.credit_card_trans_nr != 0\n"
            + "  group by aa.row_uid, aa.credit_card_type_id, aa.credit_card_id, aa.credit_card_trans_nr) f\n"
            + "  on a.credit_card_type_id = f.credit_card_type_id and a.credit_card_id= f.credit_card_id and a.credit_card_trans_nr = f.credit_card_trans_nr";
    /**
     * BETWEEN includes both ends, so a transaction dated on the last day of the range is returned.
     * Anything appended after this must begin with "and", because the where clause is already
     * open.
     */
    public static final String SQL_CREDIT_CARD_TRANS_BY_DATE = SQL_CREDIT_CARD_TRANS
            + "\n  where ref_date between ? and ?";
    /**
     * Kept apart from the filters so callers can append conditions first; it has to be the last
     * piece added to the SQL.
     */
    public static final String SQL_CREDIT_CARD_TRANS_ORDER_BY = "\norder by a.credit_card_type_id, a.credit_card_id, a.credit_card_trans_nr";
    /**
     * Takes three parameters in this order: card type id, card id, transaction number.
     */
    public static final String SQL_CREDIT_CARD_TRANS_BY_PRIMARY_KEY = SQL_CREDIT_CARD_TRANS
            + "\n  where a.credit_card_type_id = ? and a.credit_card_id = ? and a.credit_card_trans_nr = ?";
    /**
     * Takes four parameters in order: start date, end date, employee company id, employee id.
     */
    public static final String SQL_CREDIT_CARD_TRANS_BY_EMPLOYEE_AND_DATE_1 = SQL_CREDIT_CARD_TRANS_BY_DATE + "\nand emp_company_id = ? and employee_id = ?";

    /**
     * Read from the doc_description and draft_description columns with an empty-string default.
     * getLinkedObjectDescription returns them for report and draft links.
     */
    protected String linked_doc_description;
    protected String linked_draft_description;
    /**
     * Set from the query's exists columns or by setLinked. Any one of the three being true makes
     * isLinked true.
     */
    protected boolean is_linked_to_report_travel_document;
    protected boolean is_linked_to_draft_document;
    protected boolean is_linked_to_fin_transaction;
    /**
     * Filled by doLoadData only when doc_dms_id is positive and the DMS lookup returns at least
     * one entry; otherwise it stays null.
     */
    protected IZDms doc_dms;
    protected IHTRLinkedTransactionObject linked_doc;
    /**
     * May be null. In that case doLoadData loads nothing and mayLinkedToTravel returns false.
     */
    protected HRModuleConfigHTR config;

    /**
     * The status text, the colour and the on-colour all switch on the same isLinked test, so they
     * always agree with each other.
     */
    @Override
    public int getStatusDescriptionRes() {
        return this.isLinked() ? R.string.electronic_payments_linked : R.string.electronic_payments_to_link;
    }

    @Override
    public int getColorRes() {
        return this.isLinked() ? R.color.hr_green : R.color.hr_yellow;
    }

    @Override
    public int getOnColorRes() {
        return this.isLinked() ? R.color.hr_on_green : R.color.hr_on_yellow;
    }

    /**
     * All four are null until doLoadData runs; the formatted-amount methods below dereference the
     * two currencies.
     */
    protected HRCreditCardHTR credit_card;
    protected IHRCurrency currency_amount;
    protected IHRCurrency currency_domestic;
    protected IHRCompanyDocumentTypeHTR document_type;

    @Override
    public IHRCreditCardHTR getCreditCard() {
        return credit_card;
    }

    @Override
    public IHRCompanyDocumentTypeHTR getDocumentType() {
        return document_type;
    }

    @Override
    public IHRCurrency getCurrency() {
        return currency_amount;
    }

    /**
     * Passes the same config on, so rows produced while iterating can run doLoadData with it.
     */
    @Override
    public DbDao factoryNew() {
        return new HTRCreditCardTrans(config);
    }

    /**
     * Only stores config; all loading happens later through iteration, fromProto or doLoadData.
     */
    public HTRCreditCardTrans(HRModuleConfigHTR config) {
        super();
        this.config = config;
    }

    /**
     * Trims the string parts of the key; the transaction number is copied as is.
     */
    public void setKey(HrHtrData.HTRCreditCardTransIdent key) {
        credit_card_type_id = key.getCreditCardId().getCardTypeId().trim();
        credit_card_id = key.getCreditCardId().getCardId().trim();
        credit_card_trans_nr = key.getTransNr();
    }

    /**
     * Copies the payload part of a server record: strings are trimmed, dates are parsed with
     * ProtobufConverters and nested blocks are split into flat fields. The key, row uid and crc
     * are not touched here.
     */
    public void SetDataFromProto(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransData data) {
        emp_company_id = data.getEmployee().getCompanyId().trim();
        employee_id = data.getEmployee().getEmployeeId().trim();
        acc_date = ProtobufConverters.parse(data.getAccDate());
        ref_date = ProtobufConverters.parse(data.getRefDate());
        description = data.getDescription().trim();
        location = data.getLocation().trim();
        setAmountBlock(data.getAmount());
        setMerchantCategoryIdent(data.getMerchantCategoryId());
        setDocumentTypeIdent(data.getDocTypeId());
        doc_dms_id = data.getDocDmsId();
        checkin_date = ProtobufConverters.parse(data.getCheckinDate());
        checkout_date = ProtobufConverters.parse(data.getCheckoutDate());
        is_checked = data.getIsChecked();
        notes = data.getNotes().trim();
        ext_trans_uid = data.getExtTransUid().trim();
        allow_cancel = data.getAllowCancel();
    }

    /**
     * Runs the base conversion first, then overwrites crc, row uid, key and data from the record,
     * so these fields end up holding the record's values.
     */
    public void fromProto(HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord record) {
        super.fromProto(record);
        server_crc = ProtobufConverters.parseCrcHex(record.getCrc().trim());
        row_uid = record.getRowUid().trim();
        setKey(record.getKey());
        SetDataFromProto(record.getData());
    }

    /**
     * Mirrors fromProto: the same row uid, crc, key and data, rebuilt from the current fields.
     */
    @Override
    public HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord toProto() {
        return HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord.newBuilder()
                .setRowUid(row_uid)
                .setCrc(ProtobufConverters.buildCrcHex(server_crc))
                .setKey(getIdent())
                .setData(getData())
                .build();
    }

    /**
     * Splits the amount block into amount, currency id (trimmed) and domestic amount.
     */
    private void setAmountBlock(HrHtrData.HTRAmountBlock amount_block) {
        this.amount = amount_block.getAmount();
        this.currency_id = amount_block.getCurrencyId().trim();
        this.domestic_amount = amount_block.getDomesticAmount();
    }

    public HrHtrData.HTRCreditCardIdent getCreditCardIdent() {
        return HrHtrData.HTRCreditCardIdent.newBuilder()
                .setCardId(credit_card_id)
                .setCardTypeId(credit_card_type_id)
                .build();
    }

    public HrHtrData.HTRDocumentTypeIdent getDocumentTypeIdent() {
        return HrHtrData.HTRDocumentTypeIdent.newBuilder()
                .setCompanyId(document_type_company_id)
                .setTypeId(document_type_id)
                .build();
    }

    private void setDocumentTypeIdent(HrHtrData.HTRDocumentTypeIdent ident) {
        document_type_company_id = ident.getCompanyId().trim();
        document_type_id = ident.getTypeId().trim();
    }

    public HrHtrData.HTRMerchantCategoryIdent getMerchantCategoryIdent() {
        return HrHtrData.HTRMerchantCategoryIdent.newBuilder()
                .setCompanyId(merchant_category_company_id)
                .setMerchantCategoryId(merchant_category_id)
                .build();
    }

    private void setMerchantCategoryIdent(HrHtrData.HTRMerchantCategoryIdent ident) {
        merchant_category_company_id = ident.getCompanyId().trim();
        merchant_category_id = ident.getMerchantCategoryId().trim();
    }

    /**
     * True only when an accounting date is set and differs from the reference date. For example,
     * ref_date on the 10th and acc_date on the 12th gives true, while equal dates give false.
     */
    @Override
    public boolean hasAccDate() {
        return !acc_date.isZero() && !acc_date.equals(ref_date);
    }

    /**
     * is_checked alone counts as linked even with no document. A non-null linked_doc also counts,
     * even when setLinked could not classify it.
     */
    @Override
    public boolean isLinked() {
        return is_checked || linked_doc != null
                || is_linked_to_report_travel_document
                || is_linked_to_draft_document
                || is_linked_to_fin_transaction;
    }

    /**
     * Clears all three flags and then sets at most one, testing the types in this order, so the
     * first match wins. The description fields are not updated here; for report and draft links,
     * getLinkedObjectDescription keeps returning the text last read from the database.
     */
    public void setLinked(IHTRLinkedTransactionObject linked_doc) {
        is_linked_to_report_travel_document = false;
        is_linked_to_draft_document = false;
        is_linked_to_fin_transaction = false;
        if(linked_doc instanceof HTRReportTravelDocumentManager) {
            is_linked_to_report_travel_document = true;
        } else if(linked_doc instanceof HTRDraftDocumentManager) {
            is_linked_to_draft_document = true;
        } else if(linked_doc instanceof IHTRReportTravel) {
            is_linked_to_fin_transaction = true;
        }
        this.linked_doc = linked_doc;
    }

    @Override
    public IHTRLinkedTransactionObject getLinkedObject() {
        return linked_doc;
    }

    /**
     * Report links take precedence over drafts, and drafts over financial transactions. Only the
     * financial transaction case asks linked_doc for its text; with no flag set the result is an
     * empty string.
     */
    @Override
    public String getLinkedObjectDescription(Context context) {
        String linked_doc_ = "";
        if (is_linked_to_report_travel_document) {
            linked_doc_ = linked_doc_description;
        } else if (is_linked_to_draft_document) {
            linked_doc_ = linked_draft_description;
        } else if (is_linked_to_fin_transaction) {
            linked_doc_ = linked_doc.getLinkedObjectDescription(context);
        }
        return linked_doc_;
    }

    /**
     * Allowed only for an unlinked transaction whose employee company has a financial transaction
     * type with id "PC" in the configuration.
     */
    @Override
    public boolean mayLinkedToTravel() {
        if (isLinked()) {
            return false;
        }
        if (config == null) {
            return false;
        }
        for (IHRCompanyFinancialTransactionTypeHTR ident : config.listFinancialTransactionTypes(emp_company_id)) {
            if (StringUtilities.Equal(ident.getIdent().getTypeId(), "PC")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike mayLinkedToTravel, this needs no configuration check; being unlinked is enough.
     */
    @Override
    public boolean mayLinkedToExpense() {
        return !isLinked();
    }

    /**
     * Empty or missing location counts as no location, as judged by StringUtilities.isEmpty.
     */
    @Override
    public boolean hasLocation() {
        return !StringUtilities.isEmpty(location);
    }

    /**
     * Linked transactions get an empty status; only unlinked ones show the to-link text.
     */
    @Override
    public String getStatus(Context context) {
        if (isLinked()) {
            return "";
        } else {
            return context.getResources().getString(R.string.htr_credit_card_trans_to_link_status);
        }
    }

    /**
     * Rebuilds the three-part key from the current fields, in the same shape setKey reads.
     */
    @Override
    public HrHtrData.HTRCreditCardTransIdent getIdent() {
        return HrHtrData.HTRCreditCardTransIdent.newBuilder()
                .setCreditCardId(getCreditCardIdent())
                .setTransNr(credit_card_trans_nr)
                .build();
    }

    /**
     * Field-for-field inverse of SetDataFromProto; strings are sent as currently stored, without
     * trimming again.
     */
    public HrWsHtrGetCreditCardTransactions.HTRCreditCardTransData getData() {
        return HrWsHtrGetCreditCardTransactions.HTRCreditCardTransData.newBuilder()
                .setEmployee(HrEmployee.HREmployeeIdent.newBuilder()
                        .setCompanyId(emp_company_id)
                        .setEmployeeId(employee_id)
                        .build())
                .setAccDate(ProtobufConverters.parse(acc_date))
                .setRefDate(ProtobufConverters.parse(ref_date))
                .setDescription(description)
                .setLocation(location)
                .setAmount(HrHtrData.HTRAmountBlock.newBuilder()
                        .setAmount(amount)
                        .setCurrencyId(currency_id)
                        .setDomesticAmount(domestic_amount))
                .setMerchantCategoryId(getMerchantCategoryIdent())
                .setDocTypeId(getDocumentTypeIdent())
                .setDocDmsId(doc_dms_id)
                .setCheckinDate(ProtobufConverters.parse(checkin_date))
                .setCheckoutDate(ProtobufConverters.parse(checkout_date))
                .setIsChecked(is_checked)
                .setNotes(notes)
                .setExtTransUid(ext_trans_uid)
                .setAllowCancel(allow_cancel)
                .build();
    }

    /**
     * Requires doLoadData to have set currency_amount; the currency supplies the formatting of the
     * raw amount.
     */
    @Override
    public String getAmountFormattedValue() {
        return currency_amount.getFormattedValue(getAmount());
    }

    /**
     * Compares currency ids only. A domestic currency of EUR with a transaction in USD gives true;
     * the same id gives false.
     */
    @Override
    public boolean hasCurrencyConversionFields() {
        return !StringUtilities.Equal(currency_domestic.getCurrencyId(), getCurrencyId());
    }

    /**
     * Formats domestic_amount with the domestic currency chosen in doLoadData for the employee
     * company and ref_date.
     */
    @Override
    public String getDomesticFormattedValue() {
        return currency_domestic.getFormattedValue(getDomesticAmount());
    }

    @Override
    public String getDomesticFormattedValueWithSymbolOrId(Context context) {
        return currency_domestic.getFormattedValueWithSymbolOrId(context, getDomesticAmount());
    }

    /**
     * Null unless doLoadData found the scanned document.
     */
    @Override
    public IZDms getDmsDocument() {
        return doc_dms;
    }

    /**
     * Expects the key, currency, employee and document fields to be filled already, as iteration
     * or fromProto does. Loads the related objects in sequence, and any failure reported through
     * info returns at once, leaving later fields unset. credit_card is assigned even when the card
     * row is not found, but its type and payment type are loaded only when it is found.
     */
    public void doLoadData(errorInfo info) {
        if(config != null) {
            HRCreditCardHTR credit_card_ = new HRCreditCardHTR();
            credit_card_.setCardTypeId(credit_card_type_id);
            credit_card_.setCardId(credit_card_id);
            boolean found = credit_card_.getByPrimaryKey(info);
            if (info.isAllOk()) {
                credit_card = credit_card_;
                if(found) {
                    // carica il tipo di carta
                    HRCreditCardTypeHTR type_ = new HRCreditCardTypeHTR();
                    type_.setCardTypeId(credit_card_type_id);
                    type_.getByPrimaryKey(info);
                    if (info.isAllOk()) {
                        credit_card_.credit_card_type = type_;
                    } else {
                        return;
                    }
                    // carica il tipo di pagamento
                    HRPaymentTypeHTR ptype_ = new HRPaymentTypeHTR();
                    ptype_.setCompanyId(credit_card_.getPaymentTypeCompanyId());
                    ptype_.setPaymentTypeId(credit_card_.getPaymentTypeId());
                    ptype_.getByPrimaryKey(info);
                    if (info.isAllOk()) {
                        credit_card_.payment_type = ptype_;
                    } else {
                        return;
                    }
                }

                // carica i tipi di valuta
                IHRCurrency currency_ = config.getCurrency(currency_id);
                if (currency_ != null) {
                    currency_amount = currency_;
                } else {
                    currency_amount = HRCurrency.factoryCurrency(currency_id);
                }

                // carica la valuta domestica
                currency_domestic = config.getCurrency(config.getDomesticCurrencyIdWithDefault(emp_company_id, ref_date));

                // carica tipo documento
                if(!StringUtilities.isEmpty(document_type_id)) {
                    document_type = config.getDocumentType(emp_company_id, document_type_company_id, document_type_id);
                }

                // documento scannerizzato
                if(doc_dms_id > 0) {
                    // Looks up a list holding just this one id and keeps the first entry. An empty
                    // result leaves doc_dms null without reporting an error.
                    List<IZDms> docs = ZDms.list(Collections.singletonList(doc_dms_id), config.getUserConfig().getUserId(), false, info);
                    if (info.isAllOk()) {
                        if(docs.size() > 0) {
                            doc_dms = docs.get(0);
                        }
                    } else {
                        return;
                    }
                }

                // trova le transazioni collegate
                if(is_linked_to_fin_transaction) {
                    linked_doc = HTRLister.getReportTravel(this, info);
                }
            }
        }
    }

    /**
     * Builds the date query and adds one OR group per employee. Two employees, for example, yield
     * "and ((a.emp_company_id = ? and a.employee_id = ?) or (...))" with parameters 0=start,
     * 1=end, 2..3 for the first employee and 4..5 for the second. An empty emp_list means no
     * employee filter. On any error the result is an empty list and info holds the error.
     */
    protected static List<IHTRCreditCardTrans> doList(List<IHREmpIdent> emp_list, IHRDateRange date_range, HRModuleConfigHTR config, boolean not_linked_only, errorInfo info) {
        List<IHTRCreditCardTrans> li = new ArrayList<IHTRCreditCardTrans>();
        String sql = SQL_CREDIT_CARD_TRANS_BY_DATE;
        if (emp_list.size() > 0) {
            sql += "\nand (" + StringUtilities.join(" or ",
                    Collections.nCopies(emp_list.size(), "(a.emp_company_id = ? and a.employee_id = ?)")) + ")";
        }
        // Appended after the employee filter so ORDER BY closes the statement.
        sql += SQL_CREDIT_CARD_TRANS_ORDER_BY;
        DbIteratorContainer cnt_ = new DbIteratorContainer();
        cnt_.getStmtIterate().setSqlString(sql);
        // Parameter positions must follow the placeholder order in the SQL: dates first, then a
        // company and id pair per employee.
        int index = 0;
        cnt_.getStmtIterate().setParameter(date_range.getStartDate(), index++);
        cnt_.getStmtIterate().setParameter(date_range.getEndDate(), index++);
        if (emp_list.size() > 0) {
            for (IHREmpIdent emp_ident : emp_list) {
                cnt_.getStmtIterate().setParameter(emp_ident.getCompanyId(), index++);
                cnt_.getStmtIterate().setParameter(emp_ident.getEmpId(), index++);
            }
        }
        HTRCreditCardTrans crec = new HTRCreditCardTrans(config);
        cnt_.getStmtIterate().open(info);
        if (info.isAllOk()) {
            boolean exit_loop = false;
            while (true) {
                // The loop keeps whatever iterateOnNew returns for the current row. A null result
                // or an error ends it.
                crec = (HTRCreditCardTrans)crec.iterateOnNew(cnt_, info);
                if (crec == null || !info.isAllOk()) {
                    exit_loop = true;
                }
                if(exit_loop) {
                    break;
                }
                // The extra columns follow the record fields, so reading starts at the record's
                // field count and advances in select order.
                index = HTRCreditCardTrans.getFieldCountSTATIC();
                crec.linked_doc_description = cnt_.getStmtIterate().getValue(index++, "");
                crec.linked_draft_description = cnt_.getStmtIterate().getValue(index++, "");
                crec.is_linked_to_report_travel_document = cnt_.getStmtIterate().getValue(index++, false);
                crec.is_linked_to_draft_document = cnt_.getStmtIterate().getValue(index++, false);
                crec.is_linked_to_fin_transaction = cnt_.getStmtIterate().getValue(index++, false);
                // Each row is fully loaded before filtering, so an error in any row's related data
                // aborts the whole list.
                crec.doLoadData(info);
                if (!info.isAllOk()) {
                    exit_loop = true;
                }
                if (exit_loop) {
                    break;
                }
                // Rows with a deleted local status are skipped. With not_linked_only, the filter
                // runs after doLoadData, so is_checked and every link flag count.
                if(!crec.isDeleted()) {
                    if (!not_linked_only || !crec.isLinked()) {
                        li.add(crec);
                    }
                }
            }
        }
        // Closed on every path, including a failed open. The partial list is then dropped if
        // anything failed.
        cnt_.getStmtIterate().close(info);
        if (!info.isAllOk()) {
            li.clear();
        }
        return li;
    }

    /**
     * Checks, in order, that a document matches this transaction: document type 1 or 2, both sides
     * unlinked and the document changeable. It also needs the same date as ref_date, the same
     * payment type as the card, and an equal amount. credit_card comes from doLoadData, so an
     * unloaded transaction never matches.
     */
    public boolean shouldBeLinkedTo(final IHTRDocumentManagerBO doc_bo) {
        // solo documenti di tipo 1 o 2
        if(!((doc_bo.getType() == 1) || (doc_bo.getType() == 2))) {
            return false;
        }
        // la transazione carta non deve essere già collegata
        if(isLinked()) {
            return false;
        }
        // il documento deve essere modificabile
        if(!doc_bo.canChange()) {
            return false;
        }
        // il documento deve avere una data
        if(doc_bo.getDocument() == null) {
            return false;
        }
        if(doc_bo.getDocument().getDate() == null) {
            return false;
        }
        if(doc_bo.getDocument().getDate().isZero()) {
            return false;
        }
        // le date devono coincidere
        if(!doc_bo.getDocument().getDate().isSameDate(ref_date)) {
            return false;
        }
        // il documento deve avere un tipo di pagamento
        if(doc_bo.getDocument().getPaymentType() == null) {
            return false;
        }
        // la carta deve avere un suo tipo di pagamento
        if(credit_card == null) {
            return false;
        }
        if(credit_card.getPaymentType() == null) {
            return false;
        }
        // il tipo di pagamento devono coincidere
        if(!doc_bo.getDocument().getPaymentType().getIdent().equals(credit_card.getPaymentType().getIdent())) {
            return false;
        }
        // il documento deve avere un importo
        if(doc_bo.getDocument().AmountBlock() == null) {
            return false;
        }
        // documento e transazione carta di credito devono coincidere per importo (non funziona con differenze di cambio)
        if(!(Math.abs(doc_bo.getDocument().AmountBlock().getAmountValue() - amount) <= 0.01D)) {
            return false;
        }
        // non deve essere collegato a un qualche documento
        if(doc_bo.getDocument().getCreditCardTrans() != null) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the key matches no row or when anything fails; info tells the two apart.
     * The key parts are bound as given.
     */
    public static HTRCreditCardTrans factoryFromKey(HrHtrData.HTRCreditCardTransIdent key, HRModuleConfigHTR config, errorInfo info) {
        HTRCreditCardTrans crec = null;
        DbIteratorContainer cnt_ = new DbIteratorContainer();
        cnt_.getStmtIterate().setSqlString(SQL_CREDIT_CARD_TRANS_BY_PRIMARY_KEY);
        int index = 0;
        cnt_.getStmtIterate().setParameter(key.getCreditCardId().getCardTypeId(), index++);
        cnt_.getStmtIterate().setParameter(key.getCreditCardId().getCardId(), index++);
        cnt_.getStmtIterate().setParameter(key.getTransNr(), index++);
        cnt_.getStmtIterate().open(info);
        if (info.isAllOk()) {
            crec = new HTRCreditCardTrans(config);
            crec = (HTRCreditCardTrans)crec.iterateOnNew(cnt_, info);
            if (crec != null && info.isAllOk()) {
                // This reads the extra columns starting at the first one, in the same order doList
                // uses: doc_description, draft_description and then the three flags.
                index = HTRCreditCardTrans.getFieldCountSTATIC();
                crec.linked_doc_description = cnt_.getStmtIterate().getValue(index++, "");
                crec.linked_draft_description = cnt_.getStmtIterate().getValue(index++, "");
                crec.is_linked_to_report_travel_document = cnt_.getStmtIterate().getValue(index++, false);
                crec.is_linked_to_draft_document = cnt_.getStmtIterate().getValue(index++, false);
                crec.is_linked_to_fin_transaction = cnt_.getStmtIterate().getValue(index++, false);
                crec.doLoadData(info);
                if (!info.isAllOk()) {
                    crec = null;
                }
            } else {
                crec = null;
            }
        }
        cnt_.getStmtIterate().close(info);
        return crec;
    }

    /**
     * Reuses this object as a buffer for every record and stops at the first failure. Records
     * before the failing one have already been written with doReplace.
     */
    public void processProtoArray(List<HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord> recs, String filter_dms_root_path, final DbSyncContext sync_context, errorInfo info) {
        for (HrWsHtrGetCreditCardTransactions.HTRCreditCardTransRecord rec : recs) {
            // Clears the previous record's values so nothing carries over into the next one.
            emptyValues();
            fromProto(rec);
            // The sync stamp is set before doReplace so it is stored with the row.
            sync_context.setSyncStamp(this);
            doReplace(info);
            if (info.isAllOk()) {
                // recepisce l'informazione sull'esistenza del documento
                ZDms.createKnownDmsEntry(getDocDmsId(), filter_dms_root_path, info);
                if (!info.isAllOk()) {
                    break;
                }
            } else {
                break;
            }
        }
    }

    /* interface IHTRCreditCardTrans **************************************************************************************************/

    @Override
    public boolean isItemTheSame(final IHTRCreditCardTrans other) {
        // Identity is decided by equals; getItemIdentity supplies the row uid for the same
        // purpose.
        return this.equals(other);
    }

    /**
     * Returns false for every pair.
     */
    @Override
    public boolean isContentTheSame(final IHTRCreditCardTrans other) {
        return false;
    }

    @Override
    public String getItemIdentity() {
        return this.getRowUID();
    }

    /**
     * Depends only on the record's allow_cancel value and on the "htrSendCreditCardTrans" feature
     * being enabled; the link state is not checked.
     */
    @Override
    public boolean mayUserDelete() {
        boolean allow_cancel = getAllowCancel();
        return allow_cancel && AppConfiguration.getModel().getFeature("htrSendCreditCardTrans").isEnabled();
    }

    /**
     * Stricter than mayUserDelete: the base class must allow deletion, allow_cancel must be set
     * and the transaction must be unlinked.
     */
    @Override
    public boolean canUserDelete() {
        boolean class_enabled = super.canDelete();
        boolean allow_cancel = getAllowCancel();
        boolean linked = isLinked();
        return class_enabled && allow_cancel && !linked;
    }

    /**
     * Does nothing for rows that are not serialized. Rows that can be deleted locally are removed
     * outright; otherwise, when deletion is allowed, the row gets the local delete status and is
     * written back. allow_cancel and the link state are not checked here.
     */
    @Override
    public void doUserDelete(errorInfo err_obj) {
        if (isSerialized()) {
            if (canLocalDelete()) {
                doDelete(err_obj);
            } else if (canDelete()) {
                setLocalStatusDelete();
                doReplace(err_obj);
            }
        }
    }
}
