/*
 * Maps one hrw_user_config row per user_id to four permission flags plus the inherited sync_stamp.
 * Every SQL string built from COLUMNS and every bind or read method uses the same column order:
 * user_id, the four flags, then sync_stamp. The update statement is the exception: it moves
 * user_id to the end to fill its where clause. fromWebServiceValues fills only the flags, so the
 * key has to be set with setUserId before the row is written.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(hrw_user_config)</b>: what an approver user may do in the HRW
 * web application. The flags are read directly by HRModuleConfigHRW.
 */
public class HRUserConfigHRW extends DbSyncableDao
{
	/**
	 * Sole primary key; each by-key, delete and existence statement binds only this column.
	 */
	protected int user_id;
	boolean view_managed_requests;
	boolean allow_on_behalf_requests;
	boolean view_managed_totalizers;
	boolean view_managed_timecards;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setUserId( int value ) { this.user_id = value; }

	/**
	 * The key is left untouched; every permission is off.
	 */
	@Override
	public void emptyValues()
	{
		// The parent reset runs first, then the flags are cleared, so a reused instance never
		// keeps permissions from an earlier row.
		super.emptyValues();
		view_managed_requests = false;
		allow_on_behalf_requests = false;
		view_managed_totalizers = false;
		view_managed_timecards = false;
	}

	@Override
	protected DbDao factoryNew() { return new HRUserConfigHRW(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions are one-based and follow COLUMNS, so they match the six placeholders of both
		// the insert and the replace strings.
		int i = 0;
		stmt.bind( user_id, ++i, info );
		stmt.bind( view_managed_requests, ++i, info );
		stmt.bind( allow_on_behalf_requests, ++i, info );
		stmt.bind( view_managed_totalizers, ++i, info );
		stmt.bind( view_managed_timecards, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// Fills the single placeholder of the delete and existence strings.
		stmt.bind( user_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// Follows the set list of getUpdateString: the four flags, then sync_stamp, then user_id
		// last for the where clause; swapping any two would write values into the wrong columns.
		int i = 0;
		stmt.bind( view_managed_requests, ++i, info );
		stmt.bind( allow_on_behalf_requests, ++i, info );
		stmt.bind( view_managed_totalizers, ++i, info );
		stmt.bind( view_managed_timecards, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( user_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Queries take zero-based parameter positions, while statements above bind from position
		// 1.
		stmt.setParameter( user_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The full iterator string only orders by user_id and has no placeholders, so there is
		// nothing to bind.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Reads in select order; each getValue gets the field's current value as its second
		// argument.
		int i = 0;
		user_id = qry.getValue( i++, user_id );
		view_managed_requests = qry.getValue( i++, view_managed_requests );
		allow_on_behalf_requests = qry.getValue( i++, allow_on_behalf_requests );
		view_managed_totalizers = qry.getValue( i++, view_managed_totalizers );
		view_managed_timecards = qry.getValue( i++, view_managed_timecards );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hrw_user_config"; }

	/**
	 * Shared by the select, insert and replace strings; a change to this list means changing every
	 * bind and read method to match.
	 */
	private static final String COLUMNS = "user_id, view_managed_requests, allow_on_behalf_requests, view_managed_totalizers, view_managed_timecards, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?)"; }

	/**
	 * Inserts the row, or overwrites the row that has the same user_id.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where user_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set view_managed_requests = ?, allow_on_behalf_requests = ?, view_managed_totalizers = ?, view_managed_timecards = ?, sync_stamp = ? where user_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id"; }

	/**
	 * Gives a single true or false value and stops at the first matching row.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? limit 1)"; }

	/**
	 * The permissions of the user's part of the HRW configuration download (missing: off).
	 */
	public void fromWebServiceValues( JSONObjectExt json )
	{
		// optBoolean gives false for a missing key, so a permission left out of the download is
		// switched off rather than kept.
		view_managed_requests = json.optBoolean( "view_managed_requests" );
		allow_on_behalf_requests = json.optBoolean( "allow_on_behalf_requests" );
		view_managed_totalizers = json.optBoolean( "view_managed_totalizers" );
		view_managed_timecards = json.optBoolean( "view_managed_timecards" );
	}
}
