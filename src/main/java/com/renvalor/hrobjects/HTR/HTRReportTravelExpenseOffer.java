/*
 * Maps one row of htr_report_travel_expense_offer, a free-text guest description tied to an
 * expense row, between the table and its fields. The base class runs the statements and queries,
 * while this class gives the SQL texts and binds or reads the six columns. The fixed column order
 * is row_uid, expense_row_uid, guest_description, local_modified, server_crc, sync_stamp. The
 * update text is the one exception: it moves row_uid to the end for its where clause.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;

/**
 * Object mapping for Table <b>(htr_report_travel_expense_offer)</b>: a guest offered by an expense of a travel of a report.
 */
public class HTRReportTravelExpenseOffer extends HRBidirectionalQueuableDaoUID
{
	/**
	 * Row uid of the expense the guest belongs to, held only as a key string.
	 */
	protected String expense_row_uid = "";
	protected String guest_description = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getExpenseRowUid() { return expense_row_uid; }

	public void setExpenseRowUid( String value ) { this.expense_row_uid = StringUtilities.emptyOrTrim( value ); }

	public String getGuestDescription() { return guest_description; }

	public void setGuestDescription( String value ) { this.guest_description = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		// The base class resets its own fields before the two columns of this table are cleared.
		super.emptyValues();
		expense_row_uid = "";
		guest_description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HTRReportTravelExpenseOffer(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Binds 1 to 6 must match the column list of the insert and replace texts one for one.
		stmt.bind( row_uid, 1, info );
		stmt.bind( expense_row_uid, 2, info );
		stmt.bind( guest_description, 3, info );
		stmt.bind( local_modified, 4, info );
		stmt.bind( server_crc, 5, info );
		stmt.bind( sync_stamp, 6, info );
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
		stmt.bind( expense_row_uid, 1, info );
		stmt.bind( guest_description, 2, info );
		stmt.bind( local_modified, 3, info );
		stmt.bind( server_crc, 4, info );
		stmt.bind( sync_stamp, 5, info );
		// row_uid is bound last, at 6, because the where placeholder follows the five set
		// placeholders.
		stmt.bind( row_uid, 6, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are 0-based, so the one where placeholder is index 0 even though
		// statement binds start at 1.
		stmt.setParameter( row_uid, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The iterator text has no placeholder, so nothing is bound.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		row_uid = qry.getValue( 0, row_uid ).trim();
		expense_row_uid = qry.getValue( 1, expense_row_uid ).trim();
		// Index 2 is guest_description, the column bound at position 3 when writing, because reads
		// count from 0.
		guest_description = qry.getValue( 2, guest_description ).trim();
		local_modified = qry.getValue( 3, local_modified );
		server_crc = qry.getValue( 4, server_crc );
		sync_stamp = qry.getValue( 5, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_report_travel_expense_offer"; }

	/**
	 * The trailing space lets "where ..." and "order by ..." be appended directly.
	 */
	public static String getSelectStringSTATIC() { return "select row_uid, expense_row_uid, guest_description, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(row_uid, expense_row_uid, guest_description, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?)"; }

	/**
	 * A row whose unique key matches is replaced rather than rejected, so a row_uid already stored
	 * is overwritten.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(row_uid, expense_row_uid, guest_description, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_uid = ?"; }

	/**
	 * Five set placeholders, then row_uid, match binds 1 to 6 of bindForFullUpdate.
	 */
	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set expense_row_uid = ?, guest_description = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_uid = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by row_uid"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_uid = ? limit 1)"; }

	@Override
	public void cloneValues( DbBidirectionalDao source )
	{
		// A source of another class throws ClassCastException.
		HTRReportTravelExpenseOffer other = (HTRReportTravelExpenseOffer) source;
		row_uid = other.row_uid;
		expense_row_uid = other.expense_row_uid;
		guest_description = other.guest_description;
		local_modified = other.local_modified;
		server_crc = other.server_crc;
	}
}
