/*
 * Maps one row of htr_draft_expense_acc_ref, which links a draft expense through
 * fk_draft_expense_row_uid to an accounting reference id with a percentage share. Text setters and
 * getDbValues both trim, the bind methods feed the SQL strings in matching placeholder order, and
 * row_uid identifies the row for select, update, delete and existence checks. local_modified,
 * server_crc and sync_stamp come after the data columns in every statement.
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
import com.renvalor.hrobjects.HTR.workobjects.HTRAccountingReferenceMgr;

/**
 * Object mapping for Table <b>(htr_draft_expense_acc_ref)</b>: an accounting reference (cost centre share) of a draft expense.
 */
public class HTRDraftExpenseAccountingReference extends HRBidirectionalQueuableDaoUID
{
	/**
	 * Holds the row_uid of the owning HTRDraftExpense.
	 */
	protected String fk_draft_expense_row_uid = "";
	protected String reference_id = "";
	/**
	 * Stored as given; this class applies no range check.
	 */
	protected double percentage;

	/**
	 * Set only by the one-argument constructor; factoryNew and the no-argument constructor leave
	 * it null.
	 */
	protected HTRAccountingReferenceMgr manager;

	public HTRDraftExpenseAccountingReference() { }

	public HTRDraftExpenseAccountingReference( HTRAccountingReferenceMgr manager ) { this.manager = manager; }


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getFkDraftExpenseRowUid() { return fk_draft_expense_row_uid; }

	public void setFkDraftExpenseRowUid( String value ) { this.fk_draft_expense_row_uid = StringUtilities.emptyOrTrim( value ); }

	public String getReferenceId() { return reference_id; }

	public void setReferenceId( String value ) { this.reference_id = StringUtilities.emptyOrTrim( value ); }

	public double getPercentage() { return percentage; }

	public void setPercentage( double value ) { this.percentage = value; }

	@Override
	public void emptyValues()
	{
		// Resets the inherited columns first, then the three data fields to their initial values.
		super.emptyValues();
		fk_draft_expense_row_uid = "";
		reference_id = "";
		percentage = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HTRDraftExpenseAccountingReference(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Seven placeholders: row_uid, the three data columns, then local_modified, server_crc and
		// sync_stamp, matching getInsertString and getReplaceString.
		stmt.bind( row_uid, 1, info );
		stmt.bind( fk_draft_expense_row_uid, 2, info );
		stmt.bind( reference_id, 3, info );
		stmt.bind( percentage, 4, info );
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
		// Data and sync columns take positions 1 to 6 in the order of the update's set clause, and
		// row_uid goes last for the where clause.
		stmt.bind( fk_draft_expense_row_uid, 1, info );
		stmt.bind( reference_id, 2, info );
		stmt.bind( percentage, 3, info );
		stmt.bind( local_modified, 4, info );
		stmt.bind( server_crc, 5, info );
		stmt.bind( sync_stamp, 6, info );
		stmt.bind( row_uid, 7, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Zero-based query parameter, unlike the one-based DbStatement positions.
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
		// Indexes 0 to 6 follow getSelectStringSTATIC; text columns are trimmed as they are read.
		row_uid = qry.getValue( 0, row_uid ).trim();
		fk_draft_expense_row_uid = qry.getValue( 1, fk_draft_expense_row_uid ).trim();
		reference_id = qry.getValue( 2, reference_id ).trim();
		percentage = qry.getValue( 3, percentage );
		local_modified = qry.getValue( 4, local_modified );
		server_crc = qry.getValue( 5, server_crc );
		sync_stamp = qry.getValue( 6, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "htr_draft_expense_acc_ref"; }

	public static String getSelectStringSTATIC() { return "select row_uid, fk_draft_expense_row_uid, reference_id, percentage, local_modified, server_crc, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(row_uid, fk_draft_expense_row_uid, reference_id, percentage, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * Replace uses the same column list as insert, so bindAllColumns serves both.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(row_uid, fk_draft_expense_row_uid, reference_id, percentage, local_modified, server_crc, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where row_uid = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set fk_draft_expense_row_uid = ?, reference_id = ?, percentage = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where row_uid = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where row_uid = ?"; }

	/**
	 * Ordering by row_uid gives full iteration a fixed sequence.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by row_uid"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where row_uid = ? limit 1)"; }

	@Override
	public void cloneValues( DbBidirectionalDao source )
	{
		// The cast requires a source of this same class; any other type throws ClassCastException.
		HTRDraftExpenseAccountingReference other = (HTRDraftExpenseAccountingReference) source;
		row_uid = other.row_uid;
		fk_draft_expense_row_uid = other.fk_draft_expense_row_uid;
		reference_id = other.reference_id;
		percentage = other.percentage;
		local_modified = other.local_modified;
		server_crc = other.server_crc;
	}
}
