/*
 * Maps one row of the htr_draft_document table onto mutable fields. It also supplies the SQL text
 * and positional parameter bindings that the inherited HTRDocumentDao machinery uses to select,
 * insert, replace, update, delete and check for a row. The column list, the full SQL strings,
 * bindAllColumns and getDbValues all walk the same 32 columns in the same order, so adding or
 * moving a column means changing every one of them together. The update binding is the one
 * exception: it moves row_uid to the last parameter to serve the where clause. Identity rests on
 * row_uid alone, which toString, hashCode and equals all derive from.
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

import java.util.ArrayList;

/**
 * Abstract with a protected constructor, so only a subclass creates instances. row_uid,
 * local_modified, server_crc and sync_stamp are used here but not declared, so they come from the
 * superclass chain.
 */
public abstract class HTRDraftDocumentRecordDAO extends HTRDocumentDao
{
	/**
	 * One field per table column apart from the inherited key and sync columns. Each is read by
	 * getDbValues, written by the bind methods and reset by emptyValues, so a new field must be
	 * added to all three.
	 */
	protected int user_id;
	protected String company_id;
	protected IHRDate ref_date;
	protected boolean is_template;
	protected String nickname;
	protected String document_type_company_id;
	protected String document_type_id;
	protected String supplier_description;
	protected String supplier_location;
	protected String supplier_vat_number;
	protected String supplier_country_id;
	protected String invoice_number;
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
	 * The ocr_ fields and used_ocr are separate columns kept beside the user-facing values, and
	 * they are stored and bound independently of them.
	 */
	protected IHRDate ocr_ref_date;
	protected double ocr_amount;
	protected String ocr_currency_id;
	protected String ocr_supplier_vat_number;
	protected boolean used_ocr;

	/**
	 * The manager is handed straight to the superclass; this class keeps no reference of its own.
	 */
	protected HTRDraftDocumentRecordDAO(HTRDocumentManager recordManager)
	{
		super(recordManager);
	}

	/**
	 * The instance methods below delegate to static versions, so code that has only the class, not
	 * a row, can get the same count, table name and select text.
	 */
	public int getFieldCount()
	{
		return getFieldCountSTATIC();
	}

	public String getTableName()
	{
		return getTableNameSTATIC();
	}

	public String getSelectString()
	{
		return getSelectStringSTATIC();
	}

	/**
	 * Builds the 32-column list, repeating the single %1$s argument before every name. For
	 * example, fullAlias "d" gives "d.row_uid, d.user_id, ... d.sync_stamp ", while null gives
	 * bare names, which suits a query over this table alone. The column order here is the order
	 * getDbValues reads, so a joined query must keep it intact.
	 */
	public static String getColumnsStringSTATIC(String fullAlias)
	{
		return String.format("%1$srow_uid, %1$suser_id, %1$scompany_id, %1$sref_date, %1$sis_template, %1$snickname, " +
				"%1$sdocument_type_company_id, %1$sdocument_type_id, %1$ssupplier_description, %1$ssupplier_location, " +
				"%1$ssupplier_vat_number, %1$ssupplier_country_id, %1$sinvoice_number, %1$samount, %1$scurrency_id, " +
				"%1$sdomestic_amount, %1$sexchange_rate_auto, %1$sexchange_rate_user, %1$spayment_type_company_id, " +
				"%1$spayment_type_id, %1$scredit_card_type_id, %1$scredit_card_id, %1$scredit_card_trans_nr, " +
				"%1$snotes, %1$socr_ref_date, %1$socr_amount, %1$socr_currency_id, %1$socr_supplier_vat_number, " +
				"%1$sused_ocr, %1$slocal_modified, %1$sserver_crc, %1$ssync_stamp ",
				null != fullAlias ? fullAlias + "." : "");
	}

	/**
	 * Produces "select <columns> from htr_draft_document " with a trailing space, so a caller can
	 * append a where or order clause directly. The columns are unaliased because null is passed.
	 */
	public static String getSelectStringSTATIC()
	{
		StringBuilder sbSelect = new StringBuilder("select ");
		sbSelect.append(getColumnsStringSTATIC(null));
		sbSelect.append(" from ").append(getTableNameSTATIC()).append(" ");

		return sbSelect.toString();
	}

	/**
	 * The accessors store and return exactly what they are given, with no validation or trimming.
	 * The IHRDate setters keep the caller's reference, so trimming on load happens only in
	 * getDbValues.
	 */
	public int getUserId()
	{
		return user_id;
	}

	public void setUserId(int value)
	{
		user_id = value;
	}

	public String getCompanyId()
	{
		return company_id;
	}

	public void setCompanyId(String value)
	{
		company_id = value;
	}

	public IHRDate getRefDate()
	{
		return ref_date;
	}

	public void setRefDate(IHRDate value)
	{
		ref_date = value;
	}

	public boolean getIsTemplate()
	{
		return is_template;
	}

	public void setIsTemplate(boolean value)
	{
		is_template = value;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String value)
	{
		nickname = value;
	}

	public String getDocumentTypeCompanyId()
	{
		return document_type_company_id;
	}

	public void setDocumentTypeCompanyId(String value)
	{
		document_type_company_id = value;
	}

	public String getDocumentTypeId()
	{
		return document_type_id;
	}

	public void setDocumentTypeId(String value)
	{
		document_type_id = value;
	}

	public String getSupplierDescription()
	{
		return supplier_description;
	}

	public void setSupplierDescription(String value)
	{
		supplier_description = value;
	}

	public String getSupplierLocation()
	{
		return supplier_location;
	}

	public void setSupplierLocation(String value)
	{
		supplier_location = value;
	}

	public String getSupplierVatNumber()
	{
		return supplier_vat_number;
	}

	public void setSupplierVatNumber(String value)
	{
		supplier_vat_number = value;
	}

	public String getSupplierCountryId()
	{
		return supplier_country_id;
	}

	public void setSupplierCountryId(String value)
	{
		supplier_country_id = value;
	}

	public String getInvoiceNumber()
	{
		return invoice_number;
	}

	public void setInvoiceNumber(String value)
	{
		invoice_number = value;
	}

	public double getAmount()
	{
		return amount;
	}

	public void setAmount(double value)
	{
		amount = value;
	}

	public String getCurrencyId()
	{
		return currency_id;
	}

	public void setCurrencyId(String value)
	{
		currency_id = value;
	}

	public double getDomesticAmount()
	{
		return domestic_amount;
	}

	public void setDomesticAmount(double value)
	{
		domestic_amount = value;
	}

	public double getExchangeRateAuto()
	{
		return exchange_rate_auto;
	}

	public void setExchangeRateAuto(double value)
	{
		exchange_rate_auto = value;
	}

	public double getExchangeRateUser()
	{
		return exchange_rate_user;
	}

	public void setExchangeRateUser(double value)
	{
		exchange_rate_user = value;
	}

	public String getPaymentTypeCompanyId()
	{
		return payment_type_company_id;
	}

	public void setPaymentTypeCompanyId(String value)
	{
		payment_type_company_id = value;
	}

	public String getPaymentTypeId()
	{
		return payment_type_id;
	}

	public void setPaymentTypeId(String value)
	{
		payment_type_id = value;
	}

	public String getCreditCardTypeId()
	{
		return credit_card_type_id;
	}

	public void setCreditCardTypeId(String value)
	{
		credit_card_type_id = value;
	}

	public String getCreditCardId()
	{
		return credit_card_id;
	}

	public void setCreditCardId(String value)
	{
		credit_card_id = value;
	}

	public int getCreditCardTransNr()
	{
		return credit_card_trans_nr;
	}

	public void setCreditCardTransNr(int value)
	{
		credit_card_trans_nr = value;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String value)
	{
		notes = value;
	}

	public IHRDate getOcrRefDate()
	{
		return ocr_ref_date;
	}

	public void setOcrRefDate(IHRDate value)
	{
		ocr_ref_date = value;
	}

	public double getOcrAmount()
	{
		return ocr_amount;
	}

	public void setOcrAmount(double value)
	{
		ocr_amount = value;
	}

	public String getOcrCurrencyId()
	{
		return ocr_currency_id;
	}

	public void setOcrCurrencyId(String value)
	{
		ocr_currency_id = value;
	}

	public String getOcrSupplierVatNumber()
	{
		return ocr_supplier_vat_number;
	}

	public void setOcrSupplierVatNumber(String value)
	{
		ocr_supplier_vat_number = value;
	}

	public boolean getUsedOcr()
	{
		return used_ocr;
	}

	public void setUsedOcr(boolean value)
	{
		used_ocr = value;
	}

	/**
	 * Positions are 1-based and follow the column order of getInsertString and getReplaceString,
	 * with row_uid first and sync_stamp at 32. The method returns true whatever the individual
	 * binds do.
	 */
	protected boolean bindAllColumns(DbStatement statement, errorInfo err)
	{
		// The chain only works because each bind call returns the statement, so a reordered or
		// missing link shifts every later position.
		statement.bind(row_uid, 1, err)
				.bind(user_id, 2, err)
				.bind(company_id, 3, err)
				.bind(ref_date, 4, err)
				.bind(is_template, 5, err)
				.bind(nickname, 6, err)
				.bind(document_type_company_id, 7, err)
				.bind(document_type_id, 8, err)
				.bind(supplier_description, 9, err)
				.bind(supplier_location, 10, err)
				.bind(supplier_vat_number, 11, err)
				.bind(supplier_country_id, 12, err)
				.bind(invoice_number, 13, err)
				.bind(amount, 14, err)
				.bind(currency_id, 15, err)
				.bind(domestic_amount, 16, err)
				.bind(exchange_rate_auto, 17, err)
				.bind(exchange_rate_user, 18, err)
				.bind(payment_type_company_id, 19, err)
				.bind(payment_type_id, 20, err)
				.bind(credit_card_type_id, 21, err)
				.bind(credit_card_id, 22, err)
				.bind(credit_card_trans_nr, 23, err)
				.bind(notes, 24, err)
				.bind(ocr_ref_date, 25, err)
				.bind(ocr_amount, 26, err)
				.bind(ocr_currency_id, 27, err)
				.bind(ocr_supplier_vat_number, 28, err)
				.bind(used_ocr, 29, err)
				.bind(local_modified, 30, err)
				.bind(server_crc, 31, err)
				.bind(sync_stamp, 32, err);

		return true;
	}

	/**
	 * Binds the single placeholder shared by the delete, existence and select-by-key strings, each
	 * of which ends in "where row_uid = ?".
	 */
	@SuppressWarnings("UnusedParameters")
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo err)
	{
		statement.bind(row_uid, 1, err);

		return true;
	}

	/**
	 * Matches getUpdateString: the 31 set-columns take positions 1 to 31 in table order, then
	 * row_uid takes 32 for the where clause. The order therefore differs from bindAllColumns,
	 * where row_uid is first.
	 */
	@SuppressWarnings("UnusedParameters")
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo err)
	{
		statement.bind(user_id, 1, err)
				.bind(company_id, 2, err)
				.bind(ref_date, 3, err)
				.bind(is_template, 4, err)
				.bind(nickname, 5, err)
				.bind(document_type_company_id, 6, err)
				.bind(document_type_id, 7, err)
				.bind(supplier_description, 8, err)
				.bind(supplier_location, 9, err)
				.bind(supplier_vat_number, 10, err)
				.bind(supplier_country_id, 11, err)
				.bind(invoice_number, 12, err)
				.bind(amount, 13, err)
				.bind(currency_id, 14, err)
				.bind(domestic_amount, 15, err)
				.bind(exchange_rate_auto, 16, err)
				.bind(exchange_rate_user, 17, err)
				.bind(payment_type_company_id, 18, err)
				.bind(payment_type_id, 19, err)
				.bind(credit_card_type_id, 20, err)
				.bind(credit_card_id, 21, err)
				.bind(credit_card_trans_nr, 22, err)
				.bind(notes, 23, err)
				.bind(ocr_ref_date, 24, err)
				.bind(ocr_amount, 25, err)
				.bind(ocr_currency_id, 26, err)
				.bind(ocr_supplier_vat_number, 27, err)
				.bind(used_ocr, 28, err)
				.bind(local_modified, 29, err)
				.bind(server_crc, 30, err)
				.bind(sync_stamp, 31, err)
				.bind(row_uid, 32, err);

		return true;
	}

	/**
	 * Query parameters here are 0-based, unlike the 1-based DbStatement positions used by the
	 * other bind methods.
	 */
	@SuppressWarnings("UnusedParameters")
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo err)
	{
		query.setParameter(row_uid, 0);

		return true;
	}

	/**
	 * Reads 32 consecutive result columns starting at startPosition, in the order produced by
	 * getColumnsStringSTATIC. With startPosition 5, for example, row_uid comes from column 5 and
	 * sync_stamp from column 36, which lets this record be filled from its slice of a wider joined
	 * row. Each field's current value is passed only so its Java type picks the matching getValue
	 * overload.
	 */
	public void getDbValues(DbBaseQuery query, int startPosition)
	{
		// String columns are trimmed after reading, so values padded by the database come back
		// without surrounding whitespace. Numeric, boolean and date columns are taken as returned.
		row_uid = query.getValue(startPosition++, row_uid).trim();
		user_id = query.getValue(startPosition++, user_id);
		company_id = query.getValue(startPosition++, company_id).trim();
		ref_date = query.getValue(startPosition++, ref_date);
		is_template = query.getValue(startPosition++, is_template);
		nickname = query.getValue(startPosition++, nickname).trim();
		document_type_company_id = query.getValue(startPosition++, document_type_company_id).trim();
		document_type_id = query.getValue(startPosition++, document_type_id).trim();
		supplier_description = query.getValue(startPosition++, supplier_description).trim();
		supplier_location = query.getValue(startPosition++, supplier_location).trim();
		supplier_vat_number = query.getValue(startPosition++, supplier_vat_number).trim();
		supplier_country_id = query.getValue(startPosition++, supplier_country_id).trim();
		invoice_number = query.getValue(startPosition++, invoice_number).trim();
		amount = query.getValue(startPosition++, amount);
		currency_id = query.getValue(startPosition++, currency_id).trim();
		domestic_amount = query.getValue(startPosition++, domestic_amount);
		exchange_rate_auto = query.getValue(startPosition++, exchange_rate_auto);
		exchange_rate_user = query.getValue(startPosition++, exchange_rate_user);
		payment_type_company_id = query.getValue(startPosition++, payment_type_company_id).trim();
		payment_type_id = query.getValue(startPosition++, payment_type_id).trim();
		credit_card_type_id = query.getValue(startPosition++, credit_card_type_id).trim();
		credit_card_id = query.getValue(startPosition++, credit_card_id).trim();
		credit_card_trans_nr = query.getValue(startPosition++, credit_card_trans_nr);
		notes = query.getValue(startPosition++, notes).trim();
		ocr_ref_date = query.getValue(startPosition++, ocr_ref_date);
		ocr_amount = query.getValue(startPosition++, ocr_amount);
		ocr_currency_id = query.getValue(startPosition++, ocr_currency_id).trim();
		ocr_supplier_vat_number = query.getValue(startPosition++, ocr_supplier_vat_number).trim();
		used_ocr = query.getValue(startPosition++, used_ocr);
		local_modified = query.getValue(startPosition++, local_modified);
		server_crc = query.getValue(startPosition++, server_crc);
		// The last read does not advance startPosition, since no column follows sync_stamp.
		sync_stamp = query.getValue(startPosition, sync_stamp);
	}

	/**
	 * The shorthand for a query whose first column is row_uid, such as getFullIteratorString or
	 * getSelectByPrimaryKeyString.
	 */
	public void getDbValues(DbBaseQuery query)
	{
		getDbValues(query, 0);
	}

	/**
	 * The superclass resets its own state first. Every field declared here then returns to a blank
	 * value: zero numbers, false flags, empty strings and HRDate.zero() dates rather than null.
	 */
	public void emptyValues()
	{
		super.emptyValues();
		user_id = 0;
		company_id = "";
		ref_date = HRDate.zero();
		is_template = false;
		nickname = "";
		document_type_company_id = "";
		document_type_id = "";
		supplier_description = "";
		supplier_location = "";
		supplier_vat_number = "";
		supplier_country_id = "";
		invoice_number = "";
		amount = 0.0;
		currency_id = "";
		domestic_amount = 0.0;
		exchange_rate_auto = 0.0;
		exchange_rate_user = 0.0;
		payment_type_company_id = "";
		payment_type_id = "";
		credit_card_type_id = "";
		credit_card_id = "";
		credit_card_trans_nr = 0;
		notes = "";
		ocr_ref_date = HRDate.zero();
		ocr_amount = 0.0;
		ocr_currency_id = "";
		ocr_supplier_vat_number = "";
		used_ocr = false;
	}

	public void cloneValues(DbBidirectionalDao other)
	{
		return;
	}

	/**
	 * Joins the key columns with "/". With row_uid as the only key the result is just that value,
	 * so a row_uid of "abc" prints as "abc".
	 */
	public String toString()
	{
		ArrayList<String> pkList = new ArrayList<>();

		pkList.add(row_uid);
		return StringUtilities.join("/", pkList);
	}

	/**
	 * Derived from the same row_uid text that equals compares, so two records that are equal also
	 * hash alike.
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}

	/**
	 * Any instance of this class or a subclass matches when row_uid matches, even if every other
	 * field differs.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof HTRDraftDocumentRecordDAO)
			return StringUtilities.Equal(((HTRDraftDocumentRecordDAO)obj).row_uid, row_uid);
		else
			return false;
	}

	/**
	 * Equal to the number of columns in getColumnsStringSTATIC and of placeholders in the insert
	 * and replace strings, so all must change together.
	 */
	public static int getFieldCountSTATIC()
	{
		return 32;
	}

	public static String getTableNameSTATIC()
	{
		return "htr_draft_document";
	}

	/**
	 * Its single placeholder is filled by bindStatementByPrimaryKey.
	 */
	protected String getDeleteString()
	{
		return "delete from htr_draft_document where row_uid = ?";
	}

	/**
	 * Returns one row holding one value that reports whether a row with the bound row_uid exists;
	 * limit 1 stops the inner scan after the first match.
	 */
	protected String getExistenceQueryString()
	{
		return "select exists(select 1 from htr_draft_document where row_uid = ? limit 1)";
	}

	/**
	 * Has no placeholders and lists the columns in getDbValues order, so each row it returns can
	 * be loaded with getDbValues(query).
	 */
	protected String getFullIteratorString()
	{
		return "select row_uid, user_id, company_id, ref_date, is_template, nickname, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, notes, ocr_ref_date, ocr_amount, ocr_currency_id, ocr_supplier_vat_number, used_ocr, local_modified, server_crc, sync_stamp from htr_draft_document";
	}

	/**
	 * The 32 placeholders are filled positionally by bindAllColumns, so this column list and that
	 * bind chain must stay aligned.
	 */
	protected String getInsertString()
	{
		return "insert into htr_draft_document(row_uid, user_id, company_id, ref_date, is_template, nickname, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, notes, ocr_ref_date, ocr_amount, ocr_currency_id, ocr_supplier_vat_number, used_ocr, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * Uses the same columns and bindings as the insert. The replace into form writes the row
	 * whether or not one with the same key already exists.
	 */
	protected String getReplaceString()
	{
		return "replace into htr_draft_document(row_uid, user_id, company_id, ref_date, is_template, nickname, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, notes, ocr_ref_date, ocr_amount, ocr_currency_id, ocr_supplier_vat_number, used_ocr, local_modified, server_crc, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	/**
	 * Pairs with bindQueryByPrimaryKey, whose parameter 0 is the single placeholder here. The
	 * column order matches getDbValues.
	 */
	protected String getSelectByPrimaryKeyString()
	{
		return "select row_uid, user_id, company_id, ref_date, is_template, nickname, document_type_company_id, document_type_id, supplier_description, supplier_location, supplier_vat_number, supplier_country_id, invoice_number, amount, currency_id, domestic_amount, exchange_rate_auto, exchange_rate_user, payment_type_company_id, payment_type_id, credit_card_type_id, credit_card_id, credit_card_trans_nr, notes, ocr_ref_date, ocr_amount, ocr_currency_id, ocr_supplier_vat_number, used_ocr, local_modified, server_crc, sync_stamp from htr_draft_document where row_uid = ?";
	}

	/**
	 * The row_uid placeholder comes last, after the 31 set-columns, which is why bindForFullUpdate
	 * binds row_uid at position 32.
	 */
	protected String getUpdateString()
	{
		return "update htr_draft_document set user_id = ?, company_id = ?, ref_date = ?, is_template = ?, nickname = ?, document_type_company_id = ?, document_type_id = ?, supplier_description = ?, supplier_location = ?, supplier_vat_number = ?, supplier_country_id = ?, invoice_number = ?, amount = ?, currency_id = ?, domestic_amount = ?, exchange_rate_auto = ?, exchange_rate_user = ?, payment_type_company_id = ?, payment_type_id = ?, credit_card_type_id = ?, credit_card_id = ?, credit_card_trans_nr = ?, notes = ?, ocr_ref_date = ?, ocr_amount = ?, ocr_currency_id = ?, ocr_supplier_vat_number = ?, used_ocr = ?, local_modified = ?, server_crc = ?, sync_stamp = ? " + " where row_uid = ?";
	}

	/**
	 * Returns true after binding nothing, because getFullIteratorString contains no placeholders.
	 */
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
	{
		return true;
	}
}
