/*
 * Maps rows of the companies table, with company_id as the key and description and sync_stamp as
 * data. The class is also a pick-list item through IFilterableItem: it shows and filters by
 * description only, with no subtitle or description line. getCompanyInfo packs the id and
 * description into an HRCompanyInfo value.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRCompanyInfo;

/**
 * Object mapping for Table <b>(companies)</b>: id and description of the companies known on the
 * device.
 */
public class HRCompany extends DbSyncableDao implements IFilterableItem
{
	/**
	 * No initializers here; the constructor gives both fields their starting values.
	 */
	protected String company_id;
	protected String description;

	public HRCompany()
	{
		super();
		// Set explicitly because emptyValues leaves the key untouched; without this, company_id
		// would start as null.
		company_id = "";
		emptyValues();
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompany_id() { return company_id; }

	public void setCompany_id( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public void setCompanyId( String value ) { setCompany_id( value ); }

	public String getCompanyId() { return company_id; }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	/**
	 * Builds a new HRCompanyInfo on each call from the current id and description.
	 */
	public IHRCompanyInfo getCompanyInfo() { return new HRCompanyInfo( company_id, description ); }

	// A company in a pick list (the audit reporting's company): its description.

	@Override
	public String getFilterTarget() { return description; }

	/**
	 * The list shows only the description; the flags below are false and the subtitle and
	 * description texts are empty.
	 */
	@Override
	public String getItemViewTitle( Context context ) { return description; }

	@Override
	public boolean hasItemViewSubtitle() { return false; }

	@Override
	public String getItemViewSubtitle( Context context ) { return ""; }

	@Override
	public boolean hasItemViewDescription() { return false; }

	@Override
	public String getItemViewDescription( Context context ) { return ""; }

	/**
	 * The key is left untouched.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRCompany(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 3 follow the column list of the insert and replace strings.
		stmt.bind( company_id, 1, info );
		stmt.bind( description, 2, info );
		stmt.bind( sync_stamp, 3, info );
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
		// The update sets description and sync_stamp first, then binds the key for the where
		// clause.
		stmt.bind( description, 1, info );
		stmt.bind( sync_stamp, 2, info );
		stmt.bind( company_id, 3, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// The single key parameter sits at index 0 for queries, unlike the 1-based statement
		// binds.
		stmt.setParameter( company_id, 0 );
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
		// Indexes follow the select string's column order; the id is trimmed and the description
		// goes through emptyOrTrim.
		company_id = qry.getValue( 0, company_id ).trim();
		description = StringUtilities.emptyOrTrim( qry.getValue( 1, description ) );
		sync_stamp = qry.getValue( 2, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "companies"; }

	public static String getSelectStringSTATIC() { return "select company_id, description, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, description, sync_stamp) values(?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, description, sync_stamp) values(?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where company_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ?"; }

	/**
	 * The full iteration is ordered by company id.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? limit 1)"; }
}
