/*
 * Stores the server's reply to one sent travel row: its infos, warning and error flags, and sync
 * stamp. The reply is keyed only by row_uid, so it pairs with the row dao that has the same uid.
 * The SQL strings are fixed except for the table name a subclass gives. Every bind and read method
 * follows the column order row_uid, infos, has_warnings, has_errors, sync_stamp.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrobjects.HRDbBidirectionalSE;

/**
 * The server's answer to the last send of a travel row, by row uid; each subclass names its table.
 */
public abstract class HTRTravelRowSE extends HRDbBidirectionalSE
{
	protected String row_uid = "";

	@Override
	public void setPrimaryKeyFromSourceDao(DbBidirectionalDao sourceDao) { row_uid = sourceDao.getRowUID(); }

	@Override
	public String getSelectString() { return "select row_uid, infos, has_warnings, has_errors, sync_stamp from " + getTableName() + " "; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		row_uid = "";
	}

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Placeholders 1 to 5 follow the column list of the insert and replace strings.
		stmt.bind( row_uid, 1, info ).bind( infos, 2, info ).bind( has_warnings, 3, info ).bind( has_errors, 4, info ).bind( sync_stamp, 5, info );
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
		// row_uid comes last, at 5, because the update string puts it in the where clause after
		// the four set columns.
		stmt.bind( infos, 1, info ).bind( has_warnings, 2, info ).bind( has_errors, 3, info ).bind( sync_stamp, 4, info ).bind( row_uid, 5, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0, statement placeholders from 1.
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
		// Indexes 0 to 4 follow getSelectString; row_uid is trimmed like the row dao's.
		row_uid = qry.getValue( 0, row_uid ).trim();
		infos = qry.getValue( 1, infos );
		has_warnings = qry.getValue( 2, has_warnings );
		has_errors = qry.getValue( 3, has_errors );
		sync_stamp = qry.getValue( 4, sync_stamp );
	}

	@Override
	protected String getInsertString() { return "insert into " + getTableName() + "(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableName() + "(row_uid, infos, has_warnings, has_errors, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableName() + " where row_uid = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableName() + " set infos = ?, has_warnings = ?, has_errors = ?, sync_stamp = ? where row_uid = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectString() + "where row_uid = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectString() + "order by row_uid"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableName() + " where row_uid = ? limit 1)"; }
}
