/*
 * Maps one geo_groups_htr row keyed by company_id and geo_group_id, with description and the
 * inherited sync_stamp as the changeable columns. Writes bind all four columns in select order,
 * and key-based statements bind the two key parts. The update binds description and sync_stamp
 * before the key. equals and hashCode look only at the key, so two objects for the same group
 * match in hash-based collections whatever their descriptions.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(geo_groups_htr)</b>: a geographic group of a company (expense types may be restricted to some).
 */
public abstract class HRGeoGroupHTRDAO extends DbSyncableDao
{
	/**
	 * Initialised to "" so equals and hashCode can compare and join it even before any setter or
	 * emptyValues call.
	 */
	protected String company_id = "";
	protected String geo_group_id = "";
	protected String description = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getGeoGroupId() { return geo_group_id; }

	public void setGeoGroupId( String value ) { this.geo_group_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		geo_group_id = "";
		description = "";
	}

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Placeholders 1 to 4 follow the insert and replace column lists: the key parts,
		// description, then sync_stamp.
		stmt.bind( company_id, 1, info );
		stmt.bind( geo_group_id, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( sync_stamp, 4, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( geo_group_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The two set columns of the update string come first, then the key parts for its where
		// clause: description 1, sync_stamp 2, company_id 3, geo_group_id 4.
		stmt.bind( description, 1, info );
		stmt.bind( sync_stamp, 2, info );
		stmt.bind( company_id, 3, info );
		stmt.bind( geo_group_id, 4, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Zero-based indexes 0 and 1 fill the key placeholders of the select-by-key string.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( geo_group_id, 1 );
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
		// Indexes 0 to 3 follow getSelectStringSTATIC. The three strings are trimmed; sync_stamp
		// is not.
		company_id = qry.getValue( 0, company_id ).trim();
		geo_group_id = qry.getValue( 1, geo_group_id ).trim();
		description = qry.getValue( 2, description ).trim();
		sync_stamp = qry.getValue( 3, sync_stamp );
	}

	/** Geo groups are the same when their keys are. */
	@Override
	public boolean equals( Object obj )
	{
		// description and sync_stamp play no part, and an obj of a subclass passes the instanceof
		// test.
		return ( obj instanceof HRGeoGroupHTRDAO ) && company_id.equals( ( (HRGeoGroupHTRDAO) obj ).company_id )
				&& geo_group_id.equals( ( (HRGeoGroupHTRDAO) obj ).geo_group_id );
	}

	/**
	 * The "/" separator keeps different key pairs apart in the joined string: ("A", "BC") hashes
	 * "A/BC" and ("AB", "C") hashes "AB/C". Equal keys give equal strings, so equal objects share
	 * a hash code.
	 */
	@Override
	public int hashCode() { return ( company_id + "/" + geo_group_id ).hashCode(); }

	public static String getTableNameSTATIC() { return "geo_groups_htr"; }

	public static String getSelectStringSTATIC() { return "select company_id, geo_group_id, description, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, geo_group_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, geo_group_id, description, sync_stamp) values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and geo_group_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, sync_stamp = ? where company_id = ? and geo_group_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and geo_group_id = ?"; }

	/**
	 * Rows come out grouped by company, then by group id within each company.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, geo_group_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and geo_group_id = ? limit 1)"; }
}
