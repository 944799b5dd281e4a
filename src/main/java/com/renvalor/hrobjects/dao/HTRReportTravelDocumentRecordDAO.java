/*
 * Maps one row of the htr_report_travel_document table onto fields and supplies the SQL text and
 * parameter binding to read, insert, replace, update, delete and test for that row by its row_uid.
 * Rows come in through getDbValues, which reads 33 consecutive columns in the order set by
 * getColumnsStringSTATIC and the select strings. Values go out through bindAllColumns for the
 * insert and replace strings, or bindForFullUpdate for the update string, which moves row_uid to
 * the last position for its where clause. emptyValues resets every field here to an empty or zero
 * default after the superclass resets its own. Identity in equals, hashCode and toString rests on
 * row_uid alone.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentDao;
import com.renvalor.hrobjects.HTR.workobjects.HTRDocumentManager;

import java.util.Arrays;

/*
    Dao object class for htr_report_travel_document records
*/
public abstract class HTRReportTravelDocumentRecordDAO extends HTRDocumentDao
{

  /**
   * The fk_ fields are stored and bound as plain values with no checks here; none of them takes
   * part in equals or hashCode.
   */
  protected String fk_report_company_id;
  protected int fk_report_year;
  protected int fk_report_nr;
  protected int fk_travel_nr;
  protected IHRDate fk_doc_ref_date;
  protected int fk_doc_nr;
  protected String document_type_company_id;
  protected String document_type_id;
  protected String supplier_description;
  protected String supplier_location;
  protected String supplier_vat_number;
  protected String supplier_country_id;
  protected String invoice_number;
  /**
   * amount is paired with currency_id; domestic_amount and both exchange rates are stored as given
   * and never derived from one another in this class.
   */
  protected double amount;
  protected String currency_id;
  protected double domestic_amount;
  protected double exchange_rate_auto;
  protected double exchange_rate_user;
  protected String payment_type_company_id;
  protected String payment_type_id;
  protected String credit_card_type_id;
  protected String credit_card_id;
  protected int credit_card_trans_nr;
  protected String notes;
  /**
   * The ocr_ fields sit beside the entered values rather than replacing them, and used_ocr is
   * stored and read like any other column, with no logic here linking it to them.
   */
  protected IHRDate ocr_ref_date;
  protected double ocr_amount;
  protected String ocr_currency_id;
  protected String ocr_supplier_vat_number;
  protected boolean used_ocr;

  /**
   * Hands the manager to the superclass; this constructor sets no field values of its own.
   */
  protected HTRReportTravelDocumentRecordDAO(HTRDocumentManager mgr)
  { super(mgr); }

  /**
   * Delegates to the static version, so callers holding an instance and callers holding only the
   * class get the same count.
   */
  public int getFieldCount()
  { return getFieldCountSTATIC(); }

  public String getTableName()
  { return getTableNameSTATIC(); }

  public String getSelectString()
  { return getSelectStringSTATIC(); }

  /**
   * Builds the comma-separated list of all 33 columns, prefixing each with table_prefix and a dot;
   * null gives bare names. For example, "d" yields "d.row_uid, d.fk_report_company_id, ..." ending
   * in "d.sync_stamp ". The column order must stay in step with the indices read in getDbValues
   * and the positions in bindAllColumns.
   */
  static public String getColumnsStringSTATIC(String table_prefix)
  {
    // The %1$s form reuses the single prefix argument for every column, so only one value is
    // passed to format.
    return String.format("%1$srow_uid, %1$sfk_report_company_id, %1$sfk_report_year, %1$sfk_report_nr, %1$sfk_travel_nr, %1$sfk_doc_ref_date, %1$sfk_doc_nr, %1$sdocument_type_company_id, %1$sdocument_type_id, %1$ssupplier_description, %1$ssupplier_location, %1$ssupplier_vat_number, %1$ssupplier_country_id, %1$sinvoice_number, %1$samount, %1$scurrency_id, %1$sdomestic_amount, %1$sexchange_rate_auto, %1$sexchange_rate_user, %1$spayment_type_company_id, %1$spayment_type_id, %1$scredit_card_type_id, %1$scredit_card_id, %1$scredit_card_trans_nr, %1$snotes, %1$socr_ref_date, %1$socr_amount, %1$socr_currency_id, %1$socr_supplier_vat_number, %1$sused_ocr, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ", table_prefix!=null? (table_prefix + "."):"");
  }

  /**
   * Has no where clause and ends with a space, so a condition appended directly after the text
   * stays separated from the table name.
   */
  static public String getSelectStringSTATIC()
  { return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " " ; }

  public String getFkReportCompanyId()
  { return fk_report_company_id; }

  /**
   * Setters store the value as passed with no trimming or validation; trimming happens only when
   * values are read from the database.
   */
  public void setFkReportCompanyId(String fk_report_company_id)
  { this.fk_report_company_id = fk_report_company_id; }

  public int getFkReportYear()
  { return fk_report_year; }

  public void setFkReportYear(int fk_report_year)
  { this.fk_report_year = fk_report_year; }

  public int getFkReportNr()
  { return fk_report_nr; }

  public void setFkReportNr(int fk_report_nr)
  { this.fk_report_nr = fk_report_nr; }

  public int getFkTravelNr()
  { return fk_travel_nr; }

  public void setFkTravelNr(int fk_travel_nr)
  { this.fk_travel_nr = fk_travel_nr; }

  public IHRDate getFkDocRefDate()
  { return fk_doc_ref_date; }

  public void setFkDocRefDate(IHRDate fk_doc_ref_date)
  { this.fk_doc_ref_date = fk_doc_ref_date; }

  public int getFkDocNr()
  { return fk_doc_nr; }

  public void setFkDocNr(int fk_doc_nr)
  { this.fk_doc_nr = fk_doc_nr; }

  public String getDocumentTypeCompanyId()
  { return document_type_company_id; }

  public void setDocumentTypeCompanyId(String document_type_company_id)
  { this.document_type_company_id = document_type_company_id; }

  public String getDocumentTypeId()
  { return document_type_id; }

  public void setDocumentTypeId(String document_type_id)
  { this.document_type_id = document_type_id; }

  public String getSupplierDescription()
  { return supplier_description; }

  public void setSupplierDescription(String supplier_description)
  { this.supplier_description = supplier_description; }

  public String getSupplierLocation()
  { return supplier_location; }

  public void setSupplierLocation(String supplier_location)
  { this.supplier_location = supplier_location; }

  public String getSupplierVatNumber()
  { return supplier_vat_number; }

  public void setSupplierVatNumber(String supplier_vat_number)
  { this.supplier_vat_number = supplier_vat_number; }

  public String getSupplierCountryId()
  { return supplier_country_id; }

  public void setSupplierCountryId(String supplier_country_id)
  { this.supplier_country_id = supplier_country_id; }

  public String getInvoiceNumber()
  { return invoice_number; }

  public void setInvoiceNumber(String invoice_number)
  { this.invoice_number = invoice_number; }

  public double getAmount()
  { return amount; }

  public void setAmount(double amount)
  { this.amount = amount; }

  public String getCurrencyId()
  { return currency_id; }

  public void setCurrencyId(String currency_id)
  { this.currency_id = currency_id; }

  public double getDomesticAmount()
  { return domestic_amount; }

  public void setDomesticAmount(double domestic_amount)
  { this.domestic_amount = domestic_amount; }

  public double getExchangeRateAuto()
  { return exchange_rate_auto; }

  public void setExchangeRateAuto(double exchange_rate_auto)
  { this.exchange_rate_auto = exchange_rate_auto; }

  public double getExchangeRateUser()
  { return exchange_rate_user; }

  public void setExchangeRateUser(double exchange_rate_user)
  { this.exchange_rate_user = exchange_rate_user; }

  public String getPaymentTypeCompanyId()
  { return payment_type_company_id; }

  public void setPaymentTypeCompanyId(String payment_type_company_id)
  { this.payment_type_company_id = payment_type_company_id; }

  public String getPaymentTypeId()
  { return payment_type_id; }

  public void setPaymentTypeId(String payment_type_id)
  { this.payment_type_id = payment_type_id; }

  public String getCreditCardTypeId()
  { return credit_card_type_id; }

  public void setCreditCardTypeId(String credit_card_type_id)
  { this.credit_card_type_id = credit_card_type_id; }

  public String getCreditCardId()
  { return credit_card_id; }

  public void setCreditCardId(String credit_card_id)
  { this.credit_card_id = credit_card_id; }

  public int getCreditCardTransNr()
  { return credit_card_trans_nr; }

  public void setCreditCardTransNr(int credit_card_trans_nr)
  { this.credit_card_trans_nr = credit_card_trans_nr; }

  public String getNotes()
  { return notes; }

  public void setNotes(String notes)
  { this.notes = notes; }

  public IHRDate getOcrRefDate()
  { return ocr_ref_date; }

  public void setOcrRefDate(IHRDate ocr_ref_date)
  { this.ocr_ref_date = ocr_ref_date; }

  public double getOcrAmount()
  { return ocr_amount; }

  public void setOcrAmount(double ocr_amount)
  { this.ocr_amount = ocr_amount; }

  public String getOcrCurrencyId()
  { return ocr_currency_id; }

  public void setOcrCurrencyId(String ocr_currency_id)
  { this.ocr_currency_id = ocr_currency_id; }

  public String getOcrSupplierVatNumber()
  { return ocr_supplier_vat_number; }

  public void setOcrSupplierVatNumber(String ocr_supplier_vat_number)
  { this.ocr_supplier_vat_number = ocr_supplier_vat_number; }

  public boolean getUsedOcr()
  { return used_ocr; }

  public void setUsedOcr(boolean used_ocr)
  { this.used_ocr = used_ocr; }

  /**
   * Binds every field in the column order of getInsertString and getReplaceString, positions 1 to
   * 33, chaining each bind on the returned statement. It returns true whatever the binds report;
   * any failure detail is left in ei.
   */
  protected boolean bindAllColumns(DbStatement stmt, errorInfo ei) {
    stmt
    .bind(row_uid,1,ei)
    .bind(fk_report_company_id,2,ei)
    .bind(fk_report_year,3,ei)
    .bind(fk_report_nr,4,ei)
    .bind(fk_travel_nr,5,ei)
    .bind(fk_doc_ref_date,6,ei)
    .bind(fk_doc_nr,7,ei)
    .bind(document_type_company_id,8,ei)
    .bind(document_type_id,9,ei)
    .bind(supplier_description,10,ei)
    .bind(supplier_location,11,ei)
    .bind(supplier_vat_number,12,ei)
    .bind(supplier_country_id,13,ei)
    .bind(invoice_number,14,ei)
    .bind(amount,15,ei)
    .bind(currency_id,16,ei)
    .bind(domestic_amount,17,ei)
    .bind(exchange_rate_auto,18,ei)
    .bind(exchange_rate_user,19,ei)
    .bind(payment_type_company_id,20,ei)
    .bind(payment_type_id,21,ei)
    .bind(credit_card_type_id,22,ei)
    .bind(credit_card_id,23,ei)
    .bind(credit_card_trans_nr,24,ei)
    .bind(notes,25,ei)
    .bind(ocr_ref_date,26,ei)
    .bind(ocr_amount,27,ei)
    .bind(ocr_currency_id,28,ei)
    .bind(ocr_supplier_vat_number,29,ei)
    .bind(used_ocr,30,ei)
    .bind(local_modified,31,ei)
    .bind(server_crc,32,ei)
    .bind(sync_stamp,33,ei);
    return true;
  }

  /**
   * Binds only row_uid, at position 1, matching the single placeholder in the delete, existence
   * and select-by-key strings.
   */
  protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo ei) {
    stmt
    .bind(row_uid,1,ei);
    return true;
  }

  /**
   * Same fields as bindAllColumns but each shifted down one place, because row_uid moves to
   * position 33 to fill the where placeholder of getUpdateString. For example,
   * fk_report_company_id binds at 1 here and at 2 in bindAllColumns.
   */
  protected boolean bindForFullUpdate(DbStatement stmt, errorInfo ei) {
    stmt
    .bind(fk_report_company_id,1,ei)
    .bind(fk_report_year,2,ei)
    .bind(fk_report_nr,3,ei)
    .bind(fk_travel_nr,4,ei)
    .bind(fk_doc_ref_date,5,ei)
    .bind(fk_doc_nr,6,ei)
    .bind(document_type_company_id,7,ei)
    .bind(document_type_id,8,ei)
    .bind(supplier_description,9,ei)
    .bind(supplier_location,10,ei)
    .bind(supplier_vat_number,11,ei)
    .bind(supplier_country_id,12,ei)
    .bind(invoice_number,13,ei)
    .bind(amount,14,ei)
    .bind(currency_id,15,ei)
    .bind(domestic_amount,16,ei)
    .bind(exchange_rate_auto,17,ei)
    .bind(exchange_rate_user,18,ei)
    .bind(payment_type_company_id,19,ei)
    .bind(payment_type_id,20,ei)
    .bind(credit_card_type_id,21,ei)
    .bind(credit_card_id,22,ei)
    .bind(credit_card_trans_nr,23,ei)
    .bind(notes,24,ei)
    .bind(ocr_ref_date,25,ei)
    .bind(ocr_amount,26,ei)
    .bind(ocr_currency_id,27,ei)
    .bind(ocr_supplier_vat_number,28,ei)
    .bind(used_ocr,29,ei)
    .bind(local_modified,30,ei)
    .bind(server_crc,31,ei)
    .bind(sync_stamp,32,ei)
    .bind(row_uid,33,ei);

    return true;
  }

  /**
   * Sets row_uid as the query's only parameter, passed at index 0, whereas the DbStatement binders
   * above count from 1.
   */
  protected boolean bindQueryByPrimaryKey(DbBaseQuery qry, errorInfo ei)
  {
    qry
            .setParameter(row_uid,0);

    return true;
  }

  /**
   * Reads 33 consecutive columns starting at index, one per field, so a row selected at an offset
   * can be loaded. For index 5, row_uid comes from column 5 and sync_stamp from column 37. Each
   * getValue call passes the current field, whose static type picks the overload. String results
   * have trim called on them directly, so a null returned there would throw NullPointerException.
   */
  public void getDbValues(DbBaseQuery qry, int index)
  {
    // Trimming removes surrounding whitespace, so " abc " is stored as "abc" before equals
    // compares row_uid values.
    row_uid = qry.getValue(index, row_uid).trim();  
    index++;
    fk_report_company_id = qry.getValue(index, fk_report_company_id).trim();  
    index++;
    // Numeric, boolean and date columns are assigned without trimming.
    fk_report_year = qry.getValue(index, fk_report_year);  
    index++;
    fk_report_nr = qry.getValue(index, fk_report_nr);  
    index++;
    fk_travel_nr = qry.getValue(index, fk_travel_nr);  
    index++;
    // Dates are read through the IHRDate overload and kept as returned.
    fk_doc_ref_date = qry.getValue(index, fk_doc_ref_date);  
    index++;
    fk_doc_nr = qry.getValue(index, fk_doc_nr);  
    index++;
    document_type_company_id = qry.getValue(index, document_type_company_id).trim();  
    index++;
    document_type_id = qry.getValue(index, document_type_id).trim();  
    index++;
    supplier_description = qry.getValue(index, supplier_description).trim();  
    index++;
    supplier_location = qry.getValue(index, supplier_location).trim();  
    index++;
    supplier_vat_number = qry.getValue(index, supplier_vat_number).trim();  
    index++;
    supplier_country_id = qry.getValue(index, supplier_country_id).trim();  
    index++;
    invoice_number = qry.getValue(index, invoice_number).trim();  
    index++;
    amount = qry.getValue(index, amount);  
    index++;
    currency_id = qry.getValue(index, currency_id).trim();  
    index++;
    // The two exchange rates follow domestic_amount in the column order; swapping any of these
    // reads would silently load one rate into another field, since all are doubles.
    domestic_amount = qry.getValue(index, domestic_amount);
    index++;
    exchange_rate_auto = qry.getValue(index, exchange_rate_auto);
    index++;
    exchange_rate_user = qry.getValue(index, exchange_rate_user);
    index++;
    payment_type_company_id = qry.getValue(index, payment_type_company_id).trim();  
    index++;
    payment_type_id = qry.getValue(index, payment_type_id).trim();  
    index++;
    credit_card_type_id = qry.getValue(index, credit_card_type_id).trim();  
    index++;
    credit_card_id = qry.getValue(index, credit_card_id).trim();  
    index++;
    credit_card_trans_nr = qry.getValue(index, credit_card_trans_nr);  
    index++;
    // notes is trimmed like the identifier columns, so leading and trailing whitespace in stored
    // notes is lost on load.
    notes = qry.getValue(index, notes).trim();
    index++; 
    ocr_ref_date = qry.getValue(index, ocr_ref_date);  
    index++;
    ocr_amount = qry.getValue(index, ocr_amount);
    index++;
    ocr_currency_id = qry.getValue(index, ocr_currency_id).trim();  
    index++;
    ocr_supplier_vat_number = qry.getValue(index, ocr_supplier_vat_number).trim();  
    index++;
    // used_ocr is read through the boolean overload selected by the field's type.
    used_ocr = qry.getValue(index, used_ocr);  
    index++;
    local_modified = qry.getValue(index, local_modified);  
    index++;
    server_crc = qry.getValue(index, server_crc);  
    index++;
    // index is a local copy, so the caller's value does not advance; a caller reading columns
    // after this block must add getFieldCount() itself.
    sync_stamp = qry.getValue(index, sync_stamp);
  }

  /**
   * Starts at column 0, for results whose first column is row_uid, such as those from
   * getSelectStringSTATIC.
   */
  public void getDbValues(DbBaseQuery qry)
  { getDbValues(qry,0); }

  /**
   * Calls the superclass first, then sets every field declared here to "", 0, false or a zero
   * date, so none of them is left null after a reset.
   */
  public void emptyValues()
  {
    super.emptyValues();
    fk_report_company_id = "";
    fk_report_year = 0;
    fk_report_nr = 0;
    fk_travel_nr = 0;
    // Dates are reset to HRDate.zero() rather than null, so getters return a date object after a
    // reset.
    fk_doc_ref_date = HRDate.zero();
    fk_doc_nr = 0;
    document_type_company_id = "";
    document_type_id = "";
    supplier_description = "";
    supplier_location = "";
    supplier_vat_number = "";
    supplier_country_id = "";
    invoice_number = "";
    amount = 0;
    currency_id = "";
    domestic_amount = 0;
    exchange_rate_auto = 0;
    exchange_rate_user = 0;
    payment_type_company_id = "";
    payment_type_id = "";
    credit_card_type_id = "";
    credit_card_id = "";
    credit_card_trans_nr = 0;
    notes = "";
    ocr_ref_date = HRDate.zero();
    ocr_amount = 0;
    ocr_currency_id = "";
    ocr_supplier_vat_number = "";
    used_ocr = false;
  }

  /**
   * Joins a one-element list holding only row_uid with "/" separators, so no other field appears
   * in the text.
   */
  public String toString()
  {
    return StringUtilities.join("/",Arrays.asList(new String[]{row_uid}));
  }

  /**
   * Hashes the toString text; because both this and equals look only at row_uid, two records with
   * the same row_uid but different amounts count as equal and hash alike.
   */
  public int hashCode()
  { return toString().hashCode(); }

  /**
   * Accepts any instance of this class or a subclass and compares row_uid values through
   * StringUtilities.Equal.
   */
  public boolean equals(Object o)
  { return (o instanceof HTRReportTravelDocumentRecordDAO) && StringUtilities.Equal( (((HTRReportTravelDocumentRecordDAO)o).row_uid), row_uid); }

  /**
   * 33 must match the columns in getColumnsStringSTATIC, the reads in getDbValues and the
   * placeholders in getInsertString.
   */
  static public int getFieldCountSTATIC()
  { return 33; }

  static public String getTableNameSTATIC()
  { return "htr_report_travel_document"; }

  /**
   * Binds nothing because getFullIteratorString contains no placeholders.
   */
  protected boolean bindFullIterator(DbBaseQuery qry, errorInfo ei)
  { return true; }

  public void cloneValues(DbBidirectionalDao rec)
  {
  }

  /**
   * The single placeholder takes row_uid, as bound by bindStatementByPrimaryKey.
   */
  protected String getDeleteString()
  { return "delete from htr_report_travel_document where row_uid = ?"; }

  /**
   * Wraps the lookup in exists, so the query yields a single value whatever the number of matching
   * rows.
   */
  protected String getExistenceQueryString()
  { return "select exists(select 1 from htr_report_travel_document where row_uid = ? limit 1)"; }

  /**
   * Has no where clause, so it returns every row of the table, with columns in the same order that
   * getDbValues reads.
   */
  protected String getFullIteratorString()
  { return "select row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_doc_ref_date, fk_doc_nr, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, notes, ocr_ref_date, ocr_amount, ocr_currency_id, ocr_supplier_vat_number, used_ocr, local_modified, server_crc, sync_stamp from htr_report_travel_document";  }

  /**
   * 33 placeholders, filled in order by bindAllColumns.
   */
  protected String getInsertString()
  { return "insert into htr_report_travel_document(row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_doc_ref_date, fk_doc_nr, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, notes, ocr_ref_date, ocr_amount, ocr_currency_id, ocr_supplier_vat_number, used_ocr, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"; }

  /**
   * Uses the same column list and placeholders as the insert string, so bindAllColumns fits both;
   * replace into overwrites a row with a conflicting key instead of failing.
   */
  protected String getReplaceString()
  { return "replace into htr_report_travel_document(row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_doc_ref_date, fk_doc_nr, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, notes, ocr_ref_date, ocr_amount, ocr_currency_id, ocr_supplier_vat_number, used_ocr, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"; }

  /**
   * Same column order as the other selects, filtered by the row_uid placeholder, so getDbValues
   * can load the result from index 0.
   */
  protected String getSelectByPrimaryKeyString()
  { return "select row_uid, fk_report_company_id, fk_report_year, fk_report_nr, fk_travel_nr, fk_doc_ref_date, fk_doc_nr, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, notes, ocr_ref_date, ocr_amount, ocr_currency_id, ocr_supplier_vat_number, used_ocr, local_modified, server_crc, sync_stamp from htr_report_travel_document where row_uid = ?"; }

  /**
   * Sets 32 columns and puts the row_uid placeholder last, matching position 33 in
   * bindForFullUpdate; row_uid itself is never changed by this statement.
   */
  protected String getUpdateString()
  { return "update htr_report_travel_document set fk_report_company_id = ?, fk_report_year = ?, fk_report_nr = ?, fk_travel_nr = ?, fk_doc_ref_date = ?, fk_doc_nr = ?, document_type_company_id = ?, document_type_id = ?, supplier_description = ?, supplier_location = ?, supplier_vat_number = ?, supplier_country_id = ?, invoice_number = ?, amount = ?, currency_id = ?, domestic_amount = ?, exchange_rate_auto = ?, exchange_rate_user = ?, payment_type_company_id = ?, payment_type_id = ?, credit_card_type_id = ?, credit_card_id = ?, credit_card_trans_nr = ?, notes = ?, ocr_ref_date = ?, ocr_amount = ?, ocr_currency_id = ?, ocr_supplier_vat_number = ?, used_ocr = ?, local_modified = ?, server_crc = ?, sync_stamp = ?  where row_uid = ?"; }

}
