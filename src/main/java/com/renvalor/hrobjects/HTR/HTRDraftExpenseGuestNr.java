/*
 * Maps one row of htr_draft_expense_guest_nr, a guest count per guest type for the draft expense
 * named by draft_expense_row_uid. Setters and getDbValues trim text, the bind methods fill each
 * SQL string's placeholders in its own column order, and row_uid is the key for select, update,
 * delete and existence. Unlike the other draft tables here, the class has no manager or owner
 * field and only the implicit no-argument constructor.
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
 * Object mapping for Table <b>(htr_draft_expense_guest_nr)</b>: the number of guests of a draft expense.
 */
public class HTRDraftExpenseGuestNr extends HRBidirectionalQueuableDaoUID
{
	/**
	 * Row uid of the HTRDraftExpense whose guests are counted.
	 */
	protected String draft_expense_row_uid = "";
	protected String guest_type_id = "";
	/**
	 * Stored as an int with no range check; defaults to 0.
	 */
	protected int guest_nr;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getDraftExpenseRowUid() { return draft_expense_row_uid; }

	public void setDraftExpenseRowUid( String value ) { this.draft_expense_row_uid = StringUtilities.emptyOrTrim( value ); }

	public String getGuestTypeId() { return guest_type_id; }

	public void setGuestTypeId( String value ) { this.guest_type_id = StringUtilities.emptyOrTrim( value ); }

	public int getGuestNr() { return guest_nr; }

	public void setGuestNr( int value ) { this.guest_nr = value; }

	@Override
	public void emptyValues()
	{
		// Clears the inherited columns before this class's own.
		super.emptyValues();
		draft_expense_row_uid = "";
		guest_type_id = "";
		guest_nr = 0;
	}

	/**
	 * Creates a fresh instance through the implicit constructor.
	 */
	@Override
	protected DbDao factoryNew() { return new HTRDraftExpenseGuestNr(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// row_uid first, the three data columns next and the sync columns last, as listed in
		// getInsertString.
		stmt.bind( row_uid, 1, info );
		stmt.bind( draft_expense_row_uid, 2, info );
		stmt.bind( guest_type_id, 3, info );
		stmt.bind( guest_nr, 4, info );
		stmt.bind( local_modified, 5, info );
		stmt.bind( server_crc, 6, info );
		stmt.bind( sync_stamp, 7, info );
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
		// The update's set clause takes positions 1 to 6, leaving position 7 for row_uid in its
		// where clause.
		stmt.bind( draft_expense_row_uid, 1, info );
		stmt.bind( guest_type_id, 2, info );
		stmt.bind( guest_nr, 3, info );
		stmt.bind( local_modified, 4, info );
		stmt.bind( server_crc, 5, info );
		stmt.bind( sync_stamp, 6, info );
		stmt.bind( row_uid, 7, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Zero-based index for the single row_uid placeholder of getSelectByPrimaryKeyString.
		stmt.setParameter( row_uid, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Read order matches getSelectStringSTATIC; passing the int field selects the int overload
		// of getValue for guest_nr.
		row_uid = qry.getValue( 0, row_uid ).trim();
		draft_expense_row_uid = qry.getValue( 1, draft_expense_row_uid ).trim();
		guest_type_id = qry.getValue( 2, guest_type_id ).trim();
		guest_nr = qry.getValue( 3, guest_nr );
		local_modified = qry.getValue( 4, local_modified );
		server_crc = qry.getValue( 5, server_crc );
		sync_stamp = qry.getValue( 6, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_draft_expense_guest_nr"; }

	public static String getSelectStringSTATIC() { return "select row_uid, draft_expense_row_uid, guest_type_id, guest_nr, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(row_uid, draft_expense_row_uid, guest_type_id, guest_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(row_uid, draft_expense_row_uid, guest_type_id, guest_nr, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_uid = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set draft_expense_row_uid = ?, guest_type_id = ?, guest_nr = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_uid = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by row_uid"; }

	/**
	 * Yields one exists value for the bound row_uid.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_uid = ? limit 1)"; }

	@Override
	public void cloneValues( DbBidirectionalDao source )
	{
		// Requires a source of the same class; copies the data columns plus local_modified and
		// server_crc.
		HTRDraftExpenseGuestNr other = (HTRDraftExpenseGuestNr) source;
		row_uid = other.row_uid;
		draft_expense_row_uid = other.draft_expense_row_uid;
		guest_type_id = other.guest_type_id;
		guest_nr = other.guest_nr;
		local_modified = other.local_modified;
		server_crc = other.server_crc;
	}
}
