/*
 * Maps one row of hrw_company_config, keyed by company_id, holding two limits.
 * fromWebServiceValues copies the limits from JSON, and the caller sets the key with setCompanyId.
 * The DbSyncableDao base persists the row by running the SQL strings at the end of the class with
 * the bind methods below. Each binder's positions must therefore match the placeholders of its
 * string, and getDbValues must follow the select column order.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(hrw_company_config)</b>: HRW settings of a company, i.e. how many
 * months back its data can be navigated and the maximum size of an attachment (in KB).
 */
public class HRCompanyConfigHRW extends DbSyncableDao
{
	/**
	 * Starts as "" rather than null, and emptyValues does not reset it, so the key survives a
	 * reset.
	 */
	protected String company_id = "";
	protected int months_window;
	protected int max_size_attach;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public int getMonthsWindow() { return months_window; }

	/**
	 * @return maximum size of an attachment in KB (0 when not set)
	 */
	public int getMaxSizeAttach() { return max_size_attach; }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// Only the limits are reset; company_id keeps its value.
		months_window = 0;
		max_size_attach = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HRCompanyConfigHRW(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 4 follow the column list of both the insert and the replace strings.
		stmt.bind( company_id, 1, info );
		stmt.bind( months_window, 2, info );
		stmt.bind( max_size_attach, 3, info );
		stmt.bind( sync_stamp, 4, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The limits and sync_stamp fill the set clause, and company_id comes last to fill "where
		// company_id = ?".
		stmt.bind( months_window, 1, info );
		stmt.bind( max_size_attach, 2, info );
		stmt.bind( sync_stamp, 3, info );
		stmt.bind( company_id, 4, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are counted from 0, while the statement binds start at 1.
		stmt.setParameter( company_id, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The full iterator string has no placeholder, so it lists every company ordered by
		// company_id.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Column indexes 0 to 3 follow the order of getSelectStringSTATIC.
		company_id = qry.getValue( 0, company_id ).trim();
		months_window = qry.getValue( 1, months_window );
		max_size_attach = qry.getValue( 2, max_size_attach );
		sync_stamp = qry.getValue( 3, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hrw_company_config"; }

	public static String getSelectStringSTATIC() { return "select company_id, months_window, max_size_attach, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, months_window, max_size_attach, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, months_window, max_size_attach, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set months_window = ?, max_size_attach = ?, sync_stamp = ? where company_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? limit 1)"; }

	/**
	 * The limits of a company of the HRW configuration download (missing: 0).
	 */
	public void fromWebServiceValues( JSONObjectExt json )
	{
		// Only the two limits are set here; company_id and sync_stamp are left for the caller.
		months_window = json.optInt( "months_window" );
		max_size_attach = json.optInt( "max_size_attach" );
	}
}
