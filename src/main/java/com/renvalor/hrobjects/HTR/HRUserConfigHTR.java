/*
 * Maps one row of user_config_htr, keyed by the integer user_id, holding two flags that mark the
 * user as travel approver and expense approver. As in the other HTR tables, each SQL string has a
 * bind method whose positions follow its placeholders, and getDbValues reads columns in the select
 * order. HRModuleConfigHTRTravel reads the travel flag, and on its own the flag does not grant
 * approval there.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(user_config_htr)</b>: the HTR profile of a user (whether he approves travels and expenses).
 */
public class HRUserConfigHTR extends DbSyncableDao
{
	/**
	 * user_id defaults to 0 and both flags to false, the same values emptyValues restores.
	 */
	protected int user_id;
	protected boolean is_approver_travel;
	protected boolean is_approver_expense;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public int getUserId() { return user_id; }

	public void setUserId( int value ) { this.user_id = value; }

	public boolean getIsApproverTravel() { return is_approver_travel; }

	public void setIsApproverTravel( boolean value ) { this.is_approver_travel = value; }

	public boolean getIsApproverExpense() { return is_approver_expense; }

	public void setIsApproverExpense( boolean value ) { this.is_approver_expense = value; }

	@Override
	public void emptyValues()
	{
		// Inherited state is reset first, then the key returns to 0 and both flags to false, so a
		// reused object does not keep approver rights from a previous row.
		super.emptyValues();
		user_id = 0;
		is_approver_travel = false;
		is_approver_expense = false;
	}

	@Override
	protected DbDao factoryNew() { return new HRUserConfigHTR(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 4 follow the column list of the insert and replace strings.
		stmt.bind( user_id, 1, info );
		stmt.bind( is_approver_travel, 2, info );
		stmt.bind( is_approver_expense, 3, info );
		stmt.bind( sync_stamp, 4, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( user_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// Both flags and sync_stamp fill the set clause, and user_id, bound last, fills the where
		// clause of getUpdateString.
		stmt.bind( is_approver_travel, 1, info );
		stmt.bind( is_approver_expense, 2, info );
		stmt.bind( sync_stamp, 3, info );
		stmt.bind( user_id, 4, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// The single key parameter is at index 0, unlike the 1-based statement binds.
		stmt.setParameter( user_id, 0 );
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
		// Indexes follow getSelectStringSTATIC. No column is text, so nothing is trimmed.
		user_id = qry.getValue( 0, user_id );
		is_approver_travel = qry.getValue( 1, is_approver_travel );
		is_approver_expense = qry.getValue( 2, is_approver_expense );
		sync_stamp = qry.getValue( 3, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "user_config_htr"; }

	public static String getSelectStringSTATIC() { return "select user_id, is_approver_travel, is_approver_expense, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(user_id, is_approver_travel, is_approver_expense, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(user_id, is_approver_travel, is_approver_expense, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where user_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set is_approver_travel = ?, is_approver_expense = ?, sync_stamp = ? where user_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ?"; }

	/**
	 * Ordering by user_id gives a stable iteration order.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id"; }

	/**
	 * Existence is tested on user_id alone.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? limit 1)"; }
}
