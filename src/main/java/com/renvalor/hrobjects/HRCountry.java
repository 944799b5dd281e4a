/*
 * Maps rows of the countries table, with country_id as the key and description, iso2, currency_id
 * and sync_stamp as data. It adds two static lookups, all countries ordered by description and one
 * country by iso2 code. Both lookups run through the private list helper, which appends a where or
 * order clause to the select string and collects the rows it reads. The class also serves as a
 * pick-list item that shows and filters by description.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for Table <b>(countries)</b>: a country and its currency.
 */
public class HRCountry extends DbSyncableDao implements IHRCountry, IFilterableItem
{
	protected String country_id = "";
	protected String description = "";
	protected String iso2 = "";
	/**
	 * The currency of the country, held as an id.
	 */
	protected String currency_id = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCountryId() { return country_id; }

	public void setCountryId( String value ) { this.country_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	public String getIso2() { return iso2; }

	public void setIso2( String value ) { this.iso2 = StringUtilities.emptyOrTrim( value ); }

	public String getCurrencyId() { return currency_id; }

	public void setCurrencyId( String value ) { this.currency_id = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		country_id = "";
		description = "";
		iso2 = "";
		currency_id = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRCountry(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 5 follow the column list of the insert and replace strings.
		stmt.bind( country_id, 1, info );
		stmt.bind( description, 2, info );
		stmt.bind( iso2, 3, info );
		stmt.bind( currency_id, 4, info );
		stmt.bind( sync_stamp, 5, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( country_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The four data columns come first, then the key at position 5, matching the update
		// string.
		stmt.bind( description, 1, info );
		stmt.bind( iso2, 2, info );
		stmt.bind( currency_id, 3, info );
		stmt.bind( sync_stamp, 4, info );
		stmt.bind( country_id, 5, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( country_id, 0 );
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
		// Indexes 0 to 4 follow the select string's column order; strings are trimmed on read.
		country_id = qry.getValue( 0, country_id ).trim();
		description = qry.getValue( 1, description ).trim();
		iso2 = qry.getValue( 2, iso2 ).trim();
		currency_id = qry.getValue( 3, currency_id ).trim();
		sync_stamp = qry.getValue( 4, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "countries"; }

	public static String getSelectStringSTATIC() { return "select country_id, description, iso2, currency_id, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(country_id, description, iso2, currency_id, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(country_id, description, iso2, currency_id, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where country_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, iso2 = ?, currency_id = ?, sync_stamp = ? where country_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where country_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by country_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where country_id = ? limit 1)"; }

	/** The countries, by description. */
	public static List<HRCountry> getAllCountries( errorInfo error )
	{
		// A null parameter tells the list helper to bind nothing; only an order clause is
		// appended.
		return list( "order by description", null, error );
	}

	/** The country with the ISO 3166 two-letter code, or null. */
	public static HRCountry getCountryByIso2( String iso2, errorInfo error )
	{
		// The code is trimmed before the query. An empty result, including one cut short by an
		// error, gives null. With several matches the first returned row wins, and since there is
		// no order clause the database decides which row that is.
		List<HRCountry> list = list( "where iso2 = ?", StringUtilities.emptyOrTrim( iso2 ), error );
		return list.isEmpty() ? null : list.get( 0 );
	}

	private static List<HRCountry> list( String where, String parameter, errorInfo error )
	{
		// Rows are gathered into this list; on an error it holds the rows read before the error.
		List<HRCountry> list = new ArrayList<>();
		DbIteratorContainer cnt = new DbIteratorContainer();
		// The select string ends with a space, so the clause can be appended directly.
		cnt.getStmtIterate().setSqlString( getSelectStringSTATIC() + where );
		if ( parameter != null )
			cnt.getStmtIterate().setParameter( parameter, 0 );
		cnt.getStmtIterate().open( error );
		HRCountry row = new HRCountry();
		// The loop stops at the first error in error or when iterateOnNew returns null at the end
		// of the results.
		while ( error.isAllOk() && ( row = (HRCountry) row.iterateOnNew( cnt, error ) ) != null )
			list.add( row );
		// The iterator is closed even after an error, reporting into the same errorInfo.
		cnt.getStmtIterate().close( error );
		return list;
	}

	@Override
	public String getItemViewTitle( Context context ) { return description; }

	@Override
	public boolean hasItemViewSubtitle() { return false; }

	/**
	 * Returns null, and the flag above tells the list not to show a subtitle.
	 */
	@Override
	public String getItemViewSubtitle( Context context ) { return null; }

	@Override
	public boolean hasItemViewDescription() { return false; }

	@Override
	public String getItemViewDescription( Context context ) { return null; }

	@Override
	public String getFilterTarget() { return description; }
}
