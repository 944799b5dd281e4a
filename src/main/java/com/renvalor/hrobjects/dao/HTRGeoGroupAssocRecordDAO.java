/*
 * Maps one row of the htr_geo_group_assoc table onto eight string fields plus the inherited
 * sync_stamp, and supplies the SQL text and parameter binding that DbSyncableDao uses to insert,
 * replace, update, delete, look up and iterate rows. The six fields company_id through office_id
 * form the primary key, and geo_group_company_id and geo_group_id are the updatable values. Each
 * bind method fills its statement's placeholders in the same column order its SQL string lists
 * them, so a change to a column must be made in the SQL strings, the bind methods, getDbValues and
 * getFieldCountSTATIC together.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * Left abstract, so a concrete subclass is needed to create instances.
 */
public abstract class HTRGeoGroupAssocRecordDAO extends DbSyncableDao
{
	/**
	 * Primary key fields, in key order: company_id, country_id, city_id, customer_company_id,
	 * customer_id, office_id.
	 */
	protected String company_id;
	protected String country_id;
	protected String city_id;
	protected String customer_company_id;
	protected String customer_id;
	protected String office_id;
	/**
	 * Non-key fields, the only ones besides sync_stamp that the update statement changes.
	 */
	protected String geo_group_company_id;
	protected String geo_group_id;

	public int getFieldCount() {
		return getFieldCountSTATIC();
	}
	
	public String getTableName() {
		return getTableNameSTATIC();
	}
	
	@Override
	public String getSelectString()
	{
		return getSelectStringSTATIC();
	}
	
	// Column list, each column prefixed with "alias." when an alias is given
	public static String getColumnsStringSTATIC(String alias)
	{
		// With alias "g" this yields "g.company_id, g.country_id, ... g.sync_stamp " and with null
		// the bare names; the trailing space lets callers append a clause directly.
		return String.format("%1$scompany_id, %1$scountry_id, %1$scity_id, %1$scustomer_company_id, %1$scustomer_id, %1$soffice_id, %1$sgeo_group_company_id, %1$sgeo_group_id, %1$ssync_stamp ", (alias != null ? alias + "." : ""));
	}
	
	public static String getSelectStringSTATIC()
	{
		// Gives "select company_id, ..., sync_stamp  from htr_geo_group_assoc ", an unfiltered
		// select of all nine columns.
		return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
	}

	public String getCompanyId()
	{
		return company_id;
	}
	public void setCompanyId(String value)
	{
		company_id = value;
	}
	public String getCountryId()
	{
		return country_id;
	}
	public void setCountryId(String value)
	{
		country_id = value;
	}
	public String getCityId()
	{
		return city_id;
	}
	public void setCityId(String value)
	{
		city_id = value;
	}
	public String getCustomerCompanyId()
	{
		return customer_company_id;
	}
	public void setCustomerCompanyId(String value)
	{
		customer_company_id = value;
	}
	public String getCustomerId()
	{
		return customer_id;
	}
	public void setCustomerId(String value)
	{
		customer_id = value;
	}
	public String getOfficeId()
	{
		return office_id;
	}
	public void setOfficeId(String value)
	{
		office_id = value;
	}
	public String getGeoGroupCompanyId()
	{
		return geo_group_company_id;
	}
	public void setGeoGroupCompanyId(String value)
	{
		geo_group_company_id = value;
	}
	public String getGeoGroupId()
	{
		return geo_group_id;
	}
	public void setGeoGroupId(String value)
	{
		geo_group_id = value;
	}
	
	//Sets DbStatement values: the bind order is the order of the columns in the select statement
	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo err)
	{
		// DbStatement positions start at 1 and follow the column list of getInsertString and
		// getReplaceString.
		stmt
				.bind(company_id, 1, err)				
				.bind(country_id, 2, err)				
				.bind(city_id, 3, err)				
				.bind(customer_company_id, 4, err)				
				.bind(customer_id, 5, err)				
				.bind(office_id, 6, err)				
				.bind(geo_group_company_id, 7, err)				
				.bind(geo_group_id, 8, err)				
				.bind(sync_stamp, 9, err)				
				;

		// Returns true without inspecting err, so callers must check err for bind problems.
		return true;
	}
	
	// Sets DbStatement values: the bind order must be the same as the order of the primary keys
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo err)
	{
		// Positions 1 to 6 match the six placeholders of getDeleteString and
		// getExistenceQueryString.
		stmt
				.bind(company_id, 1, err)				
				.bind(country_id, 2, err)				
				.bind(city_id, 3, err)				
				.bind(customer_company_id, 4, err)				
				.bind(customer_id, 5, err)				
				.bind(office_id, 6, err)				
				;

		return true;
	}
	
	// Sets DbStatement values for update operation: the bind order must be first the update fields, and then the primary keys
	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo err)
	{
		// Matches getUpdateString: the three set values take positions 1 to 3 and the six key
		// values fill the where clause at 4 to 9.
		stmt
				.bind(geo_group_company_id, 1, err)				
				.bind(geo_group_id, 2, err)				
				.bind(sync_stamp, 3, err)				
				.bind(company_id, 4, err)				
				.bind(country_id, 5, err)				
				.bind(city_id, 6, err)				
				.bind(customer_company_id, 7, err)				
				.bind(customer_id, 8, err)				
				.bind(office_id, 9, err)				
				;

		return true;
	}	

	//Sets DbBaseQuery values: the bind order must be the same as the order of the primary keys
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo error)
	{
		// Unlike the DbStatement binds, DbBaseQuery parameters are zero-based; indexes 0 to 5
		// match getSelectByPrimaryKeyString.
		query.setParameter(company_id, 0);
		query.setParameter(country_id, 1);
		query.setParameter(city_id, 2);
		query.setParameter(customer_company_id, 3);
		query.setParameter(customer_id, 4);
		query.setParameter(office_id, 5);

		return true;
	}
	
	// Sets DBQuery values for full iterator: the bind order is the order of the partial keys (primary keys excluding the last one)
	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo err)
	{
		// Binds only the first five keys, leaving office_id open, so getFullIteratorString returns
		// every office row under one customer.
		query.setParameter(company_id, 0);
		query.setParameter(country_id, 1);
		query.setParameter(city_id, 2);
		query.setParameter(customer_company_id, 3);
		query.setParameter(customer_id, 4);
		return true;
	}
	
	//This method begins to read DbBaseQuery values at the colIdx column.
	public void getDbValues(DbBaseQuery query, int colIdx)
	{
		// Reads nine consecutive columns starting at colIdx, so with colIdx 3 the values come from
		// columns 3 to 11; this lets the row be read from a wider joined result set.
		company_id = query.getValue(colIdx, company_id).trim();
		country_id = query.getValue(colIdx + 1, country_id).trim();
		city_id = query.getValue(colIdx + 2, city_id).trim();
		customer_company_id = query.getValue(colIdx + 3, customer_company_id).trim();
		customer_id = query.getValue(colIdx + 4, customer_id).trim();
		office_id = query.getValue(colIdx + 5, office_id).trim();
		geo_group_company_id = query.getValue(colIdx + 6, geo_group_company_id).trim();
		geo_group_id = query.getValue(colIdx + 7, geo_group_id).trim();
		// sync_stamp is the only value read without trim().
		sync_stamp = query.getValue(colIdx + 8, sync_stamp);
		
	}
	
	//Reads DbBaseQuery values
	@Override	
	public void getDbValues(DbBaseQuery query)
	{
		// Offset 0 suits queries whose select list begins with this table's columns in
		// getColumnsStringSTATIC order.
		getDbValues(query, 0);
	}

	// Empties the values; the non-key string fields are set to empty string.
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		

		// Only the two non-key fields are reset here; the key fields keep whatever
		// super.emptyValues leaves them with.
		geo_group_company_id = "";
		geo_group_id= "";
	}
	
	// Returns object's primary keys
	@Override
	public String toString()
	{
		// Joins the six key values with "/", so keys a, b, c, d, e, f give "a/b/c/d/e/f".
		return StringUtilities.join("/", Arrays.asList(new String[] {
				company_id,
				country_id,
				city_id,
				customer_company_id,
				customer_id,
				office_id
			}));
	}
	
	// returns a hash code built on primary keys
	@Override
	public int hashCode()
	{
		// Built from the same six key fields that equals compares, so non-key fields never affect
		// the hash.
		return toString().hashCode();
	}

	// Returns true if primary key values are equal to those of the other object
	@Override
	public boolean equals(Object other)
	{
		if (other instanceof HTRGeoGroupAssocRecordDAO)
		{
			com.renvalor.hrobjects.dao.HTRGeoGroupAssocRecordDAO obj2 = (com.renvalor.hrobjects.dao.HTRGeoGroupAssocRecordDAO)other;
			// Records match when all six key fields are equal; geo group fields and sync_stamp are
			// ignored.
			if (StringUtilities.Equal(obj2.company_id, company_id) &&
				StringUtilities.Equal(obj2.country_id, country_id) &&
				StringUtilities.Equal(obj2.city_id, city_id) &&
				StringUtilities.Equal(obj2.customer_company_id, customer_company_id) &&
				StringUtilities.Equal(obj2.customer_id, customer_id) &&
				StringUtilities.Equal(obj2.office_id, office_id)
					)
				return true;
		}
		// Also reached for null or for objects of any other class.
		return false;
	}
	
	public static int getFieldCountSTATIC()
	{
		// Counts the nine columns of the full select, including sync_stamp.
		return 9;
	}
	
	public static String getTableNameSTATIC()
	{
		return "htr_geo_group_assoc";
	}

	protected String getDeleteString()
	{
		// Uses all six key columns as the filter.
		return "delete from htr_geo_group_assoc where company_id = ? AND country_id = ? AND city_id = ? AND customer_company_id = ? AND customer_id = ? AND office_id = ?";
	}
	
	protected String getExistenceQueryString()
	{
		// Yields one boolean-like value telling whether a row with these six keys exists.
		return "select exists(select 1 from htr_geo_group_assoc where company_id = ? AND country_id = ? AND city_id = ? AND customer_company_id = ? AND customer_id = ? AND office_id = ? limit 1)";
	}
	
	protected String getFullIteratorString()
	{
		// Columns come back in getDbValues order, so the result can be read with
		// getDbValues(query).
		return "select company_id, country_id, city_id, customer_company_id, customer_id, office_id, geo_group_company_id, geo_group_id, sync_stamp from htr_geo_group_assoc WHERE company_id = ? AND country_id = ? AND city_id = ? AND customer_company_id = ? AND customer_id = ?";
	}
	
	protected String getInsertString()
	{
		// Nine placeholders, filled by bindAllColumns.
		return "insert into htr_geo_group_assoc(company_id, country_id, city_id, customer_company_id, customer_id, office_id, geo_group_company_id, geo_group_id, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
	}
	
	protected String getReplaceString()
	{
		// Uses the same columns and binding as the insert string; replace into overwrites a row
		// that has the same key.
		return "replace into htr_geo_group_assoc(company_id, country_id, city_id, customer_company_id, customer_id, office_id, geo_group_company_id, geo_group_id, sync_stamp) values(?,?,?,?,?,?,?,?,?)";
	}
	
	protected String getSelectByPrimaryKeyString()
	{
		// Selects all nine columns for one key, with the six parameters supplied by
		// bindQueryByPrimaryKey.
		return "select company_id, country_id, city_id, customer_company_id, customer_id, office_id, geo_group_company_id, geo_group_id, sync_stamp from htr_geo_group_assoc where company_id = ? AND country_id = ? AND city_id = ? AND customer_company_id = ? AND customer_id = ? AND office_id = ?";
	}
	
	protected String getUpdateString()
	{
		// Key columns are never changed by this statement, only the two geo group fields and
		// sync_stamp.
		return "update htr_geo_group_assoc set geo_group_company_id = ?, geo_group_id = ?, sync_stamp = ?  where company_id = ? AND country_id = ? AND city_id = ? AND customer_company_id = ? AND customer_id = ? AND office_id = ?";		
	}
	
}
