/*
 * Maps rows of the cities table to fields and back for DbSyncableDao. The key is country_id plus
 * city_id, and description and sync_stamp are the data. The bind methods fill the positional
 * parameters of the SQL strings at the end of the class. getDbValues reads columns by index in the
 * order of the select string. Setters and reads trim every string, so keys are stored and compared
 * without surrounding spaces.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(cities)</b>: a city of a country.
 */
public class HRCity extends DbSyncableDao
{
	/**
	 * Together with city_id this forms the key, so the same city id can appear under different
	 * countries.
	 */
	protected String country_id = "";
	protected String city_id = "";
	protected String description = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCountryId() { return country_id; }

	public void setCountryId( String value ) { this.country_id = StringUtilities.emptyOrTrim( value ); }

	public String getCityId() { return city_id; }

	public void setCityId( String value ) { this.city_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		country_id = "";
		city_id = "";
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRCity(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 4 follow the column list of the insert and replace strings; reordering
		// either one breaks the other.
		stmt.bind( country_id, 1, info );
		stmt.bind( city_id, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( sync_stamp, 4, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( country_id, 1, info );
		stmt.bind( city_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The update string lists the set columns first and the key last, so this order differs
		// from bindAllColumns.
		stmt.bind( description, 1, info );
		stmt.bind( sync_stamp, 2, info );
		stmt.bind( country_id, 3, info );
		stmt.bind( city_id, 4, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters start at 0, while statement binds start at 1.
		stmt.setParameter( country_id, 0 );
		stmt.setParameter( city_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The full iterator query has no parameters, so there is nothing to bind.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Indexes 0 to 3 follow the select string's column order; string values are trimmed on
		// read.
		country_id = qry.getValue( 0, country_id ).trim();
		city_id = qry.getValue( 1, city_id ).trim();
		description = qry.getValue( 2, description ).trim();
		sync_stamp = qry.getValue( 3, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "cities"; }

	public static String getSelectStringSTATIC() { return "select country_id, city_id, description, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(country_id, city_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(country_id, city_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where country_id = ? and city_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where country_id = ? and city_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where country_id = ? and city_id = ?"; }

	/**
	 * Iteration runs in key order: by country, then by city within each country.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by country_id, city_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where country_id = ? and city_id = ? limit 1)"; }
}
