/*
 * Maps one row of the htr_credit_card_trans table to Java fields and, through overrides of the
 * base DAO, supplies the SQL text and parameter binding for insert, replace, update, delete,
 * existence checks and key lookups. Each record is identified by three key columns: credit card
 * type, card id and transaction number. Twenty-seven columns are handled, and the column string,
 * the insert and replace statements, the select statements, bindAllColumns and getDbValues all
 * keep them in one order. Adding or moving a column therefore means changing every one of them
 * together, along with the count in getFieldCountSTATIC. The update statement and
 * bindForFullUpdate use a different order, with the key last.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HRDbBidirectionalSE;
import com.renvalor.hrobjects.HTR.HTRCreditCardTransRecordSE;

import java.util.Arrays;

/**
 * Abstract, so only subclasses are instantiated; row_uid, local_modified, server_crc and
 * sync_stamp are inherited fields, but this class reads, writes and binds them alongside its own.
 */
public abstract class HTRCreditCardTransRecordDAO extends HRBidirectionalQueuableDaoUID
{
    /**
     * These first three fields form the composite key used by every WHERE clause and by equals,
     * hashCode and toString; emptyValues in this class leaves them as they are.
     */
    protected String credit_card_type_id;
    protected String credit_card_id;
    protected int credit_card_trans_nr;
    protected String emp_company_id;
    protected String employee_id;
    protected IHRDate acc_date;
    protected IHRDate ref_date;
    protected String description;
    protected String location;
    /**
     * amount and domestic_amount are stored independently; nothing in this class converts one into
     * the other using currency_id.
     */
    protected double amount;
    protected String currency_id;
    protected double domestic_amount;
    protected String merchant_category_company_id;
    protected String merchant_category_id;
    protected String document_type_company_id;
    protected String document_type_id;
    protected int doc_dms_id;
    protected IHRDate checkin_date;
    protected IHRDate checkout_date;
    protected boolean is_checked;
    protected String notes;
    protected String ext_trans_uid;
    protected boolean allow_cancel;

    /**
     * Instance form of the static count, so code holding an object and code holding only the class
     * get the same 27.
     */
    public int getFieldCount() {
        return getFieldCountSTATIC();
    }

    @Override
    public String getTableName() {
        return getTableNameSTATIC();
    }

    @Override
    public String getSelectString() {
        return getSelectStringSTATIC();
    }

    /**
     * Builds the list of the 27 columns in storage order, prefixing each name when alias is given:
     * alias "t" yields "t.credit_card_type_id, t.credit_card_id, ..." and null yields bare names.
     * The trailing space lets a caller append " from ..." directly. Rows read through this list
     * are mapped by position in getDbValues, so the two orders must match.
     */
    public static String getColumnsStringSTATIC(final String alias) {
        return String.format("%1$scredit_card_type_id, %1$scredit_card_id, %1$scredit_card_trans_nr, %1$srow_uid, %1$semp_company_id, %1$semployee_id, %1$sacc_date, %1$sref_date, %1$sdescription, %1$slocation, %1$samount, %1$scurrency_id, %1$sdomestic_amount, %1$smerchant_category_company_id, %1$smerchant_category_id, %1$sdocument_type_company_id, %1$sdocument_type_id, %1$sdoc_dms_id, %1$scheckin_date, %1$scheckout_date, %1$sis_checked, %1$snotes, %1$sext_trans_uid, %1$sallow_cancel, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", (alias != null) ? (alias + ".") : "");
    }

    /**
     * Selects every row of the table with no WHERE clause; the trailing space lets a caller append
     * a condition or an ordering.
     */
    public static String getSelectStringSTATIC() {
        return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
    }

    public HTRCreditCardTransRecordDAO() {
    }

    public String getCreditCardTypeId() {
        return this.credit_card_type_id;
    }

    public void setCreditCardTypeId(final String value) {
        this.credit_card_type_id = value;
    }

    public String getCreditCardId() {
        return this.credit_card_id;
    }

    public void setCreditCardId(final String value) {
        this.credit_card_id = value;
    }

    public int getCreditCardTransNr() {
        return this.credit_card_trans_nr;
    }

    public void setCreditCardTransNr(final int value) {
        this.credit_card_trans_nr = value;
    }    

    public String getEmpCompanyId() {
        return this.emp_company_id;
    }

    public void setEmpCompanyId(final String value) {
        this.emp_company_id = value;
    }

    public String getEmployeeId() {
        return this.employee_id;
    }

    public void setEmployeeId(final String value) {
        this.employee_id = value;
    }

    public IHRDate getAccDate() {
        return this.acc_date;
    }

    public void setAccDate(final IHRDate value) {
        this.acc_date = value;
    }

    public IHRDate getRefDate() {
        return this.ref_date;
    }

    public void setRefDate(final IHRDate value) {
        this.ref_date = value;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String value) {
        this.description = value;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(final String value) {
        this.location = value;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(final double value) {
        this.amount = value;
    }

    public String getCurrencyId() {
        return this.currency_id;
    }

    public void setCurrencyId(final String value) {
        this.currency_id = value;
    }

    public double getDomesticAmount() {
        return this.domestic_amount;
    }

    public void setDomesticAmount(final double value) {
        this.domestic_amount = value;
    }

    public String getMerchantCategoryCompanyId() {
        return this.merchant_category_company_id;
    }

    public void setMerchantCategoryCompanyId(final String value) {
        this.merchant_category_company_id = value;
    }

    public String getMerchantCategoryId() {
        return this.merchant_category_id;
    }

    public void setMerchantCategoryId(final String value) {
        this.merchant_category_id = value;
    }

    public String getDocumentTypeCompanyId() {
        return this.document_type_company_id;
    }

    public void setDocumentTypeCompanyId(final String value) {
        this.document_type_company_id = value;
    }

    public String getDocumentTypeId() {
        return this.document_type_id;
    }

    public void setDocumentTypeId(final String value) {
        this.document_type_id = value;
    }

    public int getDocDmsId() {
        return this.doc_dms_id;
    }

    public void setDocDmsId(final int value) {
        this.doc_dms_id = value;
    }

    public IHRDate getCheckinDate() {
        return this.checkin_date;
    }

    public void setCheckinDate(final IHRDate value) {
        this.checkin_date = value;
    }

    public IHRDate getCheckoutDate() {
        return this.checkout_date;
    }

    public void setCheckoutDate(final IHRDate value) {
        this.checkout_date = value;
    }

    public boolean getIsChecked() {
        return this.is_checked;
    }

    public void setIsChecked(final boolean value) {
        this.is_checked = value;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(final String value) {
        this.notes = value;
    }

    public String getExtTransUid() {
        return this.ext_trans_uid;
    }

    public void setExtTransUid(final String value) {
        this.ext_trans_uid = value;
    }

    public boolean getAllowCancel() {
        return this.allow_cancel;
    }

    public void setAllowCancel(final boolean value) {
        this.allow_cancel = value;
    }

    @Override
    protected boolean bindAllColumns(final DbStatement statement, final errorInfo error_info) {
        // Positions 1 to 27 follow the column order of the insert and replace statements, so one
        // binding fits both. The method returns true in every case; the chained bind calls receive
        // error_info for reporting.
        statement.bind(this.credit_card_type_id, 1, error_info).bind(this.credit_card_id, 2, error_info).bind(this.credit_card_trans_nr, 3, error_info).bind(this.row_uid, 4, error_info).bind(this.emp_company_id, 5, error_info).bind(this.employee_id, 6, error_info).bind(this.acc_date, 7, error_info).bind(this.ref_date, 8, error_info).bind(this.description, 9, error_info).bind(this.location, 10, error_info).bind(this.amount, 11, error_info).bind(this.currency_id, 12, error_info).bind(this.domestic_amount, 13, error_info).bind(this.merchant_category_company_id, 14, error_info).bind(this.merchant_category_id, 15, error_info).bind(this.document_type_company_id, 16, error_info).bind(this.document_type_id, 17, error_info).bind(this.doc_dms_id, 18, error_info).bind(this.checkin_date, 19, error_info).bind(this.checkout_date, 20, error_info).bind(this.is_checked, 21, error_info).bind(this.notes, 22, error_info).bind(this.ext_trans_uid, 23, error_info).bind(this.allow_cancel, 24, error_info).bind(this.local_modified, 25, error_info).bind(this.server_crc, 26, error_info).bind(this.sync_stamp, 27, error_info);
        return true;
    }

    @Override
    protected boolean bindStatementByPrimaryKey(final DbStatement statement, final errorInfo error_info) {
        // Binds the key to placeholders 1 to 3, matching the three "?" of the delete statement,
        // the existence query and the select by primary key, all written in the order type, card
        // id, number.
        statement.bind(this.credit_card_type_id, 1, error_info).bind(this.credit_card_id, 2, error_info).bind(this.credit_card_trans_nr, 3, error_info);
        return true;
    }

    @Override
    protected boolean bindForFullUpdate(final DbStatement statement, final errorInfo error_info) {
        // Follows the update statement: SET placeholders 1 to 24 take row_uid through sync_stamp,
        // then 25 to 27 take the key for the WHERE clause. Because the key comes last here and
        // first in bindAllColumns, the two binders are not interchangeable.
        statement.bind(this.row_uid, 1, error_info).bind(this.emp_company_id, 2, error_info).bind(this.employee_id, 3, error_info).bind(this.acc_date, 4, error_info).bind(this.ref_date, 5, error_info).bind(this.description, 6, error_info).bind(this.location, 7, error_info).bind(this.amount, 8, error_info).bind(this.currency_id, 9, error_info).bind(this.domestic_amount, 10, error_info).bind(this.merchant_category_company_id, 11, error_info).bind(this.merchant_category_id, 12, error_info).bind(this.document_type_company_id, 13, error_info).bind(this.document_type_id, 14, error_info).bind(this.doc_dms_id, 15, error_info).bind(this.checkin_date, 16, error_info).bind(this.checkout_date, 17, error_info).bind(this.is_checked, 18, error_info).bind(this.notes, 19, error_info).bind(this.ext_trans_uid, 20, error_info).bind(this.allow_cancel, 21, error_info).bind(this.local_modified, 22, error_info).bind(this.server_crc, 23, error_info) .bind(this.sync_stamp, 24, error_info).bind(this.credit_card_type_id, 25, error_info).bind(this.credit_card_id, 26, error_info).bind(this.credit_card_trans_nr, 27, error_info);
        return true;
    }

    @Override
    protected boolean bindQueryByPrimaryKey(final DbBaseQuery query, final errorInfo error_info) {
        // Query parameters are indexed from 0, while the DbStatement binds above start at 1; these
        // three fill the key placeholders in type, card id, number order.
        query.setParameter(this.credit_card_type_id, 0);
        query.setParameter(this.credit_card_id, 1);
        query.setParameter(this.credit_card_trans_nr, 2);
        return true;
    }
    
    @Override
    protected boolean bindFullIterator(final DbBaseQuery query, final errorInfo error_info) {
        // Only type and card id are bound, matching the two placeholders of getFullIteratorString,
        // so the iteration yields every transaction number of one card.
        query.setParameter(this.credit_card_type_id, 0);
        query.setParameter(this.credit_card_id, 1);
        return true;
    }
    
    /**
     * Reads one row whose record columns start at column qf, so the same mapping works when other
     * columns precede them, for example in a join built with getColumnsStringSTATIC(alias). With
     * qf 5, the type id comes from column 5, amount from 15 and sync_stamp from 31. The current
     * field is passed as the second argument, which picks the getValue overload for that field's
     * type. String values are trimmed, so the keys compared in equals carry no surrounding spaces.
     */
    public void getDbValues(final DbBaseQuery query, int qf) {    
        this.credit_card_type_id = query.getValue(qf, this.credit_card_type_id).trim();
        this.credit_card_id = query.getValue(qf + 1, this.credit_card_id).trim();
        this.credit_card_trans_nr = query.getValue(qf + 2, this.credit_card_trans_nr);
        this.row_uid = query.getValue(qf + 3, this.row_uid).trim();
        this.emp_company_id = query.getValue(qf + 4, this.emp_company_id).trim();
        this.employee_id = query.getValue(qf + 5, this.employee_id).trim();
        this.acc_date = query.getValue(qf + 6, this.acc_date);
        this.ref_date = query.getValue(qf + 7, this.ref_date);
        this.description = query.getValue(qf + 8, this.description).trim();
        this.location = query.getValue(qf + 9, this.location).trim();
        this.amount = query.getValue(qf + 10, this.amount);
        this.currency_id = query.getValue(qf + 11, this.currency_id).trim();
        this.domestic_amount = query.getValue(qf + 12, this.domestic_amount);
        this.merchant_category_company_id = query.getValue(qf + 13, this.merchant_category_company_id).trim();
        this.merchant_category_id = query.getValue(qf + 14, this.merchant_category_id).trim();
        this.document_type_company_id = query.getValue(qf + 15, this.document_type_company_id).trim();
        this.document_type_id = query.getValue(qf + 16, this.document_type_id).trim();
        this.doc_dms_id = query.getValue(qf + 17, this.doc_dms_id);
        this.checkin_date = query.getValue(qf + 18, this.checkin_date);
        this.checkout_date = query.getValue(qf + 19, this.checkout_date);
        this.is_checked = query.getValue(qf + 20, this.is_checked);
        this.notes = query.getValue(qf + 21, this.notes).trim();
        this.ext_trans_uid = query.getValue(qf + 22, this.ext_trans_uid).trim();
        this.allow_cancel = query.getValue(qf + 23, this.allow_cancel);
        this.local_modified = query.getValue(qf + 24, this.local_modified);
        this.server_crc = query.getValue(qf + 25, this.server_crc);
        this.sync_stamp = query.getValue(qf + 26, this.sync_stamp);
    }

    @Override
    public void getDbValues(final DbBaseQuery query) {
        // The select strings of this class put the record's own columns first, hence offset 0.
        this.getDbValues(query, 0);
    }

    @Override
    public void emptyValues() {
        // The parent reset runs first; then the non-key fields get empty strings, zeros, false, or
        // HRDate.zero() for dates rather than null. This method does not reset the three key
        // fields.
        super.emptyValues();
        this.emp_company_id = "";
        this.employee_id = "";
        this.acc_date = HRDate.zero();
        this.ref_date = HRDate.zero();
        this.description = "";
        this.location = "";
        this.amount = 0;
        this.currency_id = "";
        this.domestic_amount = 0;
        this.merchant_category_company_id = "";
        this.merchant_category_id = "";
        this.document_type_company_id = "";
        this.document_type_id = "";
        this.doc_dms_id = 0;
        this.checkin_date = HRDate.zero();
        this.checkout_date = HRDate.zero();
        this.is_checked = false;
        this.notes = "";
        this.ext_trans_uid = "";
        this.allow_cancel = false;
    }

    @Override
    public String toString() {
        // Joins the key parts with "/": type "V", card "42" and number 7 give "V/42/7".
        return StringUtilities.join("/", Arrays.asList(this.credit_card_type_id, this.credit_card_id, String.valueOf(this.credit_card_trans_nr)));
    }
    
    @Override
    public int hashCode() {
        // Hashes the key text from toString, so the hash depends only on the three key fields that
        // equals compares.
        return this.toString().hashCode();
    }
    
    @Override
    public boolean equals(final Object obj) {
        // The instanceof test accepts any subclass, so records of different concrete subclasses
        // with the same key compare equal; non-key fields are ignored, and null fails the test and
        // returns false.
        if (obj instanceof HTRCreditCardTransRecordDAO) {
            final HTRCreditCardTransRecordDAO other = (HTRCreditCardTransRecordDAO) obj;
            return( 
                   StringUtilities.Equal(other.credit_card_type_id,  this.credit_card_type_id) && 
                   StringUtilities.Equal(other.credit_card_id, this.credit_card_id) && 
                   other.credit_card_trans_nr == this.credit_card_trans_nr 
            );
        }
        return false;
    }

    /** The answers of the server to the sends of the row are kept in htr_credit_card_trans_se. */
    @Override
    protected HRDbBidirectionalSE factoryNewError() {
        return new HTRCreditCardTransRecordSE();
    }

    public static int getFieldCountSTATIC() {
        // Must equal the number of columns in getColumnsStringSTATIC and of placeholders in the
        // insert and replace statements; getDbValues reads offsets qf through qf + 26.
        return 27;
    }
    
    public static String getTableNameSTATIC() {
        // Used by getTableName and getSelectStringSTATIC, while the other statements repeat the
        // name literally, so a rename has to touch all of them.
        return "htr_credit_card_trans";
    }

    @Override
    public void cloneValues(final DbBidirectionalDao dao) {
    }

    @Override
    protected String getDeleteString() {
        // Key-only WHERE clause, filled by bindStatementByPrimaryKey in the same type, card id,
        // number order.
        return "delete from htr_credit_card_trans where credit_card_type_id = ? AND credit_card_id = ? AND credit_card_trans_nr = ?";
    }

    @Override
    protected String getExistenceQueryString() {
        // Wraps a one-row probe in exists, so the query returns a single true-or-false value
        // whether or not a row matches.
        return "select exists(select 1 from htr_credit_card_trans where credit_card_type_id = ? AND credit_card_id = ? AND credit_card_trans_nr = ? limit 1)";
    }

    @Override
    protected String getFullIteratorString() {
        // Same 27 columns in the same order as getDbValues expects; the WHERE fixes only the first
        // two key columns, matching the two parameters set by bindFullIterator.
        return "select credit_card_type_id, credit_card_id, credit_card_trans_nr, row_uid, emp_company_id, employee_id, acc_date, ref_date, description, location, amount, currency_id, domestic_amount, merchant_category_company_id, merchant_category_id, document_type_company_id, document_type_id, doc_dms_id, checkin_date, checkout_date, is_checked, notes, ext_trans_uid, allow_cancel, local_modified, server_crc, sync_stamp from htr_credit_card_trans WHERE credit_card_type_id = ? AND credit_card_id = ?";
    }

    @Override
    protected String getInsertString() {
        // Column order and the 27 placeholders line up with positions 1 to 27 of bindAllColumns.
        return "insert into htr_credit_card_trans(credit_card_type_id, credit_card_id, credit_card_trans_nr, row_uid, emp_company_id, employee_id, acc_date, ref_date, description, location, amount, currency_id, domestic_amount, merchant_category_company_id, merchant_category_id, document_type_company_id, document_type_id, doc_dms_id, checkin_date, checkout_date, is_checked, notes, ext_trans_uid, allow_cancel, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getReplaceString() {
        // Same columns and placeholder count as the insert, so the same 27-position binding fits;
        // replace writes the row whether or not a row with that key already exists.
        return "replace into htr_credit_card_trans(credit_card_type_id, credit_card_id, credit_card_trans_nr, row_uid, emp_company_id, employee_id, acc_date, ref_date, description, location, amount, currency_id, domestic_amount, merchant_category_company_id, merchant_category_id, document_type_company_id, document_type_id, doc_dms_id, checkin_date, checkout_date, is_checked, notes, ext_trans_uid, allow_cancel, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected String getSelectByPrimaryKeyString() {
        // Returns at most one row, since the WHERE covers the whole three-column key; its columns
        // arrive at offset 0 for getDbValues.
        return "select credit_card_type_id, credit_card_id, credit_card_trans_nr, row_uid, emp_company_id, employee_id, acc_date, ref_date, description, location, amount, currency_id, domestic_amount, merchant_category_company_id, merchant_category_id, document_type_company_id, document_type_id, doc_dms_id, checkin_date, checkout_date, is_checked, notes, ext_trans_uid, allow_cancel, local_modified, server_crc, sync_stamp from htr_credit_card_trans where credit_card_type_id = ? AND credit_card_id = ? AND credit_card_trans_nr = ?";
    }

    @Override
    protected String getUpdateString() {
        // Every non-key column is set and the key appears only in the WHERE clause, so an update
        // never changes a record's key; the placeholder order is the one bindForFullUpdate
        // follows.
        return "update htr_credit_card_trans set row_uid = ?, emp_company_id = ?, employee_id = ?, acc_date = ?, ref_date = ?, description = ?, location = ?, amount = ?, currency_id = ?, domestic_amount = ?, merchant_category_company_id = ?, merchant_category_id = ?, document_type_company_id = ?, document_type_id = ?, doc_dms_id = ?, checkin_date = ?, checkout_date = ?, is_checked = ?, notes = ?, ext_trans_uid = ?, allow_cancel = ?, local_modified = ?, server_crc = ?, sync_stamp = ?  where credit_card_type_id = ? AND credit_card_id = ? AND credit_card_trans_nr = ?";
    }
}
