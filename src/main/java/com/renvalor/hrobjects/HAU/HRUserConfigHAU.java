/*
 * Maps the one row per user in hau_user_config, keyed by user_id, which holds the user's default
 * company. fromWebServiceValues merges the downloaded profile into the current values. The bind
 * methods and SQL strings use the order user_id, company_id, except the update, which binds
 * company_id first and user_id last for its where clause.
 */
package com.renvalor.hrobjects.HAU;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

import org.json.JSONObject;

/**
 * Object mapping for Table <b>(hau_user_config)</b>: the HAU profile of a user, present when the
 * user has downloaded the HAU configuration.
 */
public class HRUserConfigHAU extends DbDao
{
	protected int user_id;
	/**
	 * Starts as "" so getCompanyId returns an empty string, not null, before any read.
	 */
	protected String company_id = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setUserId( int value ) { this.user_id = value; }

	/** The company the user's reportings are opened for by default (empty: none). */
	public String getCompanyId() { return company_id; }

	/**
	 * Reads the user_profile object of the HAU configuration.
	 */
	public void fromWebServiceValues( JSONObject json )
	{
		// optInt and optString with a fallback keep the current value when the key is missing. For
		// example, JSON without user_id keeps the id set earlier by setUserId.
		user_id = json.optInt( "user_id", user_id );
		company_id = json.optString( "company_id", company_id );
	}

	@Override
	protected DbDao factoryNew() { return new HRUserConfigHAU(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Bound 1-based in the column order of the insert and replace strings.
		stmt.bind( user_id, 1, info );
		stmt.bind( company_id, 2, info );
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
		// company_id is bound first for the set clause and user_id second for the where clause.
		stmt.bind( company_id, 1, info );
		stmt.bind( user_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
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
		// Result columns are 0-based, in the order of getSelectStringSTATIC.
		user_id = qry.getValue( 0, user_id );
		company_id = qry.getValue( 1, company_id );
	}

	public static String getTableNameSTATIC() { return "hau_user_config"; }

	public static String getSelectStringSTATIC() { return "select user_id, company_id from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(user_id, company_id) values(?, ?)"; }

	/**
	 * With user_id as the key, a second save for the same user overwrites the row.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(user_id, company_id) values(?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where user_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set company_id = ? where user_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? limit 1)"; }
}
