/*
 * Maps one row of htr_report_travel_expense, an expense tied to a travel document through
 * doc_row_uid, on top of the inherited HTRExpenseRow. The bind methods write fields by placeholder
 * position from 1, in the order of the insert, replace and update strings. getDbValues reads them
 * back with indexes from 0 in the order of getSelectStringSTATIC, and fromProto derives one
 * expense from a downloaded document record. Adding a column means changing the field,
 * emptyValues, every SQL string, both bind methods, getDbValues and cloneValues in step.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrobjects.HTR.workobjects.HTRExpenseRow;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;

/**
 * Object mapping for Table <b>(htr_report_travel_expense)</b>: an expense of a document of a travel of a report.
 */
public class HTRReportTravelExpense extends HTRExpenseRow
{
	/**
	 * Row uid of the owning travel document; doDeleteDownloaded deletes expenses whose value is
	 * among the unchanged documents of a report.
	 */
	protected String doc_row_uid = "";
	protected String fk_report_company_id = "";
	/**
	 * The expense date, returned by getDate; it is HRDate.zero() until set.
	 */
	protected IHRDate ref_date = HRDate.zero();
	protected String expense_type_id = "";
	/**
	 * Held as a double; fromProto takes only the amount from the record's amount block, not the
	 * currency or the domestic amount.
	 */
	protected double amount;
	/**
	 * Trimmed when set or read from the database, but fromProto stores it as sent.
	 */
	protected String notes = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getDocRowUid() { return doc_row_uid; }

	public void setDocRowUid( String value ) { this.doc_row_uid = StringUtilities.emptyOrTrim( value ); }

	public String getFkReportCompanyId() { return fk_report_company_id; }

	public void setFkReportCompanyId( String value ) { this.fk_report_company_id = StringUtilities.emptyOrTrim( value ); }

	public IHRDate getRefDate() { return ref_date; }

	public void setRefDate( IHRDate value ) { this.ref_date = value; }

	public String getExpenseTypeId() { return expense_type_id; }

	public void setExpenseTypeId( String value ) { this.expense_type_id = StringUtilities.emptyOrTrim( value ); }

	public double getAmount() { return amount; }

	public void setAmount( double value ) { this.amount = value; }

	public String getNotes() { return notes; }

	public void setNotes( String value ) { this.notes = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		// Resets the inherited columns first, then each own field to its initial value.
		super.emptyValues();
		doc_row_uid = "";
		fk_report_company_id = "";
		ref_date = HRDate.zero();
		expense_type_id = "";
		amount = 0;
		notes = "";
	}

	@Override
	protected DbDao factoryNew() { return new HTRReportTravelExpense(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 10 follow the insert and replace column lists exactly.
		stmt.bind( row_uid, 1, info );
		stmt.bind( doc_row_uid, 2, info );
		stmt.bind( fk_report_company_id, 3, info );
		stmt.bind( ref_date, 4, info );
		stmt.bind( expense_type_id, 5, info );
		stmt.bind( amount, 6, info );
		stmt.bind( notes, 7, info );
		stmt.bind( local_modified, 8, info );
		stmt.bind( server_crc, 9, info );
		stmt.bind( sync_stamp, 10, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( row_uid, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// row_uid comes last, at 10, after the nine set columns, so it fills the where placeholder
		// of getUpdateString.
		stmt.bind( doc_row_uid, 1, info );
		stmt.bind( fk_report_company_id, 2, info );
		stmt.bind( ref_date, 3, info );
		stmt.bind( expense_type_id, 4, info );
		stmt.bind( amount, 5, info );
		stmt.bind( notes, 6, info );
		stmt.bind( local_modified, 7, info );
		stmt.bind( server_crc, 8, info );
		stmt.bind( sync_stamp, 9, info );
		stmt.bind( row_uid, 10, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0, unlike the 1-based DbStatement positions.
		stmt.setParameter( row_uid, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// Nothing to bind, since the full iterator has no placeholders.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Indexes follow getSelectStringSTATIC from 0; text columns, notes included, are trimmed.
		row_uid = qry.getValue( 0, row_uid ).trim();
		doc_row_uid = qry.getValue( 1, doc_row_uid ).trim();
		fk_report_company_id = qry.getValue( 2, fk_report_company_id ).trim();
		ref_date = qry.getValue( 3, ref_date );
		expense_type_id = qry.getValue( 4, expense_type_id ).trim();
		amount = qry.getValue( 5, amount );
		notes = qry.getValue( 6, notes ).trim();
		local_modified = qry.getValue( 7, local_modified );
		server_crc = qry.getValue( 8, server_crc );
		sync_stamp = qry.getValue( 9, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_report_travel_expense"; }

	/**
	 * The trailing space lets where and order by clauses be appended directly.
	 */
	public static String getSelectStringSTATIC() { return "select row_uid, doc_row_uid, fk_report_company_id, ref_date, expense_type_id, amount, notes, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(row_uid, doc_row_uid, fk_report_company_id, ref_date, expense_type_id, amount, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(row_uid, doc_row_uid, fk_report_company_id, ref_date, expense_type_id, amount, notes, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_uid = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set doc_row_uid = ?, fk_report_company_id = ?, ref_date = ?, expense_type_id = ?, amount = ?, notes = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_uid = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by row_uid"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_uid = ? limit 1)"; }

	@Override
	public void cloneValues( DbBidirectionalDao source )
	{
		// Throws ClassCastException for another DAO type; ref_date is shared with the source, not
		// copied.
		HTRReportTravelExpense other = (HTRReportTravelExpense) source;
		row_uid = other.row_uid;
		doc_row_uid = other.doc_row_uid;
		fk_report_company_id = other.fk_report_company_id;
		ref_date = other.ref_date;
		expense_type_id = other.expense_type_id;
		amount = other.amount;
		notes = other.notes;
		local_modified = other.local_modified;
		server_crc = other.server_crc;
	}

	/** The one expense of a downloaded report document: the document's row uid, date, amount and notes. */
	public void fromProto( HrWsHtrGetDataExpense.HTRReportDocumentRecord rec )
	{
		// Builds one expense from a document record: the inherited conversion runs first, then
		// these fields are set.
		super.fromProto( rec );
		row_uid = rec.getRowUid().trim();
		server_crc = ProtobufConverters.parseCrcHex( rec.getCrc().trim() );
		// Setting doc_row_uid equal to row_uid links the expense to the document made from the
		// same record, which HTRReportTravelDocument.fromProto stores under this same uid.
		doc_row_uid = row_uid;
		fk_report_company_id = rec.getReport().getCompanyId().trim();
		// The expense date is the document's reference date, the same value that
		// HTRReportTravelDocument.fromProto stores as fk_doc_ref_date.
		ref_date = ProtobufConverters.parse( rec.getDocRefDate() );
		expense_type_id = rec.getExpenseTypeId().trim();
		amount = rec.getAmount().getAmount();
		notes = rec.getNotes();
	}

	/**
	 * Overrides the inherited date with ref_date.
	 */
	@Override
	public IHRDate getDate() { return ref_date; }
}
