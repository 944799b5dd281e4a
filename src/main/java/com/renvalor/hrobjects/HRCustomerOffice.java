/*
 * Maps rows of the customer_offices table, keyed by company_id, customer_id and office_id, with
 * description, country_id, city_id and sync_stamp as data. The bind methods fill the positional
 * parameters of the SQL strings, and getDbValues reads columns in select order. getIdent turns the
 * three-part key into the HrHtrData protobuf ident, nesting company and customer inside an
 * HTRCustomerIdent with the office id beside it.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrinterfaces.IHRCustomerOffice;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * Object mapping for Table <b>(customer_offices)</b>: an office of a customer of a company.
 */
public class HRCustomerOffice extends DbSyncableDao implements IHRCustomerOffice
{
	/**
	 * The first of three key parts; an office id is unique only within its company and customer.
	 */
	protected String company_id = "";
	protected String customer_id = "";
	protected String office_id = "";
	protected String description = "";
	/**
	 * Location of the office as a country and city id pair, the same pair that keys the cities
	 * table.
	 */
	protected String country_id = "";
	protected String city_id = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getCustomerId() { return customer_id; }

	public void setCustomerId( String value ) { this.customer_id = StringUtilities.emptyOrTrim( value ); }

	public String getOfficeId() { return office_id; }

	public void setOfficeId( String value ) { this.office_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public void setDescription( String value ) { this.description = StringUtilities.emptyOrTrim( value ); }

	public String getCountryId() { return country_id; }

	public void setCountryId( String value ) { this.country_id = StringUtilities.emptyOrTrim( value ); }

	public String getCityId() { return city_id; }

	public void setCityId( String value ) { this.city_id = StringUtilities.emptyOrTrim( value ); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		customer_id = "";
		office_id = "";
		description = "";
		country_id = "";
		city_id = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRCustomerOffice(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 7 follow the column list of the insert and replace strings.
		stmt.bind( company_id, 1, info );
		stmt.bind( customer_id, 2, info );
		stmt.bind( office_id, 3, info );
		stmt.bind( description, 4, info );
		stmt.bind( country_id, 5, info );
		stmt.bind( city_id, 6, info );
		stmt.bind( sync_stamp, 7, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// The key order of company, customer and office must match every where clause below.
		stmt.bind( company_id, 1, info );
		stmt.bind( customer_id, 2, info );
		stmt.bind( office_id, 3, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The four data columns are bound first and the three key parts last, matching the update
		// string.
		stmt.bind( description, 1, info );
		stmt.bind( country_id, 2, info );
		stmt.bind( city_id, 3, info );
		stmt.bind( sync_stamp, 4, info );
		stmt.bind( company_id, 5, info );
		stmt.bind( customer_id, 6, info );
		stmt.bind( office_id, 7, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters start at 0 and hold the three key parts in where-clause order.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( customer_id, 1 );
		stmt.setParameter( office_id, 2 );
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
		// Indexes 0 to 6 follow the select string's column order; string columns are trimmed on
		// read.
		company_id = qry.getValue( 0, company_id ).trim();
		customer_id = qry.getValue( 1, customer_id ).trim();
		office_id = qry.getValue( 2, office_id ).trim();
		description = qry.getValue( 3, description ).trim();
		country_id = qry.getValue( 4, country_id ).trim();
		city_id = qry.getValue( 5, city_id ).trim();
		sync_stamp = qry.getValue( 6, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "customer_offices"; }

	public static String getSelectStringSTATIC() { return "select company_id, customer_id, office_id, description, country_id, city_id, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, customer_id, office_id, description, country_id, city_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, customer_id, office_id, description, country_id, city_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and customer_id = ? and office_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, country_id = ?, city_id = ?, sync_stamp = ? where company_id = ? and customer_id = ? and office_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and customer_id = ? and office_id = ?"; }

	/**
	 * Iteration runs in key order: company, then customer, then office.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, customer_id, office_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and customer_id = ? and office_id = ? limit 1)"; }

	/**
	 * Builds a new message on each call from the current key fields only; description and location
	 * are not included.
	 */
	@Override
	public HrHtrData.HTRCustomerOfficeIdent getIdent()
	{
		return HrHtrData.HTRCustomerOfficeIdent.newBuilder()
				.setCustomerId(HrHtrData.HTRCustomerIdent.newBuilder().setCompanyId(company_id).setCustomerId(customer_id))
				.setOfficeId(office_id)
				.build();
	}
}
