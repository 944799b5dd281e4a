/*
 * Maps one row of hau_reportings to fields and back, and adds the static queries the audit
 * dashboard uses. Every column list runs in the COLUMNS order: getDbValues reads in it,
 * bindAllColumns binds in it for insert and replace, and bindForFullUpdate binds the same columns
 * after row_uid and then row_uid last for the where clause. zoomCompanies and zoomReportingTypes
 * read the reporting types table to fill pickers. list hands the filtered SQL to HRAuditListQuery
 * and turns each row into a new object. fromWebServiceValues resets the object and then fills it
 * from a downloaded JSON row.
 */
package com.renvalor.hrobjects.HAU;

import android.content.Context;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.HAU.IHRAuditClickableListItem;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hrobjects.HRCompany;
import org.json.JSONObject;
import com.renvalor.commonobjects.datetime.HRDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Object mapping for Table <b>(hau_reportings)</b>: an incident reporting of the user (company_id and
 * type_id: the reporting's company and type), written on the device as a local draft and sent by
 * HRWS_HAU_SendReportings; a card of the audit dashboard (priority 0 none, 1 low, 2 medium, 3 high).
 */
public class HRAuditReporting extends DbBidirectionalDao implements IHRAuditClickableListItem
{
	protected int user_id;
	protected IHRDate reporting_date;
	protected String description;
	/**
	 * 0 means no priority. getPriority treats values above 3 as 3, and hasPriorityValue is false
	 * for 0 and for negatives.
	 */
	protected int priority;
	protected String company_id;
	protected String type_id;
	protected String customer_id;
	protected String site_id;
	protected String area_id;
	protected String status;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setUserId( int value ) { user_id = value; }

	public void setReportingDate( IHRDate value ) { reporting_date = value; }

	public void setDescription( String value ) { description = value; }

	public void setPriority( int value ) { priority = value; }

	public void setReportingCompanyId( String value ) { company_id = value; }

	public String getReportingCompanyId() { return company_id; }

	public void setReportingTypeId( String value ) { type_id = value; }

	public String getReportingTypeId() { return type_id; }

	@Override
	public void cloneValues( DbBidirectionalDao source )
	{
		// The cast fails with ClassCastException unless source is an HRAuditReporting.
		// reporting_date is assigned by reference, so both objects share one date object.
		HRAuditReporting s = (HRAuditReporting) source;
		user_id = s.user_id;
		reporting_date = s.reporting_date;
		description = s.description;
		priority = s.priority;
		company_id = s.company_id;
		type_id = s.type_id;
		customer_id = s.customer_id;
		site_id = s.site_id;
		area_id = s.area_id;
		status = s.status;
	}

	@Override
	public String getBodyText( Context context ) { return reporting_date.toShortString(); }

	@Override
	public String getFooterText( Context context ) { return description; }

	@Override
	public boolean hasPriorityValue() { return priority > 0; }

	/**
	 * Maps 1..3 to the first three Priority constants and caps larger values. For example, 2 gives
	 * values()[1], 7 gives min(7,3)-1 = values()[2], and 0 gives null without indexing.
	 */
	@Override
	public Priority getPriority() { return hasPriorityValue() ? Priority.values()[Math.min( priority, 3 ) - 1] : null; }

	/** Caption of the company of a reporting. */
	public static String getCompanyDescriptionSTATIC() { return "Company"; }

	/** Caption of the type of a reporting. */
	public static String getReportingTypeDescriptionSTATIC() { return "Reporting type"; }

	/**
	 * The companies the user may open a reporting for: those with a reporting type of the user.
	 */
	public static List<IFilterableItem> zoomCompanies( int user_id, errorInfo err )
	{
		List<IFilterableItem> list = new ArrayList<>();
		DbQuery qry = DbSelector.get().createQuery();
		// distinct gives one entry per company even when the user has several types in it, and
		// order by keeps the picker sorted by company id.
		qry.setSqlString( "select distinct company_id from " + HRAuditReportingType.getTableNameSTATIC() + " where user_id = ? order by company_id" );
		qry.setParameter( user_id, 0 );
		// When open fails the empty list is returned and the error stays in err.
		if ( !qry.open( err ) )
			return list;
		// err is checked first, so a failed getByPrimaryKey in the body ends the loop on the next
		// pass.
		while ( err.isAllOk() && qry.ReadNext( err ) == DbQuery.QueryStatus.Ready )
		{
			HRCompany company = new HRCompany();
			// Resets the other fields to their defaults, so only the key is set before the lookup.
			company.emptyValues();
			company.setCompany_id( qry.getValue( 0, "" ) );
			// A company id with no row in the company table is skipped and not listed.
			if ( company.getByPrimaryKey( err ) )
				list.add( company );
		}
		qry.close( err );
		return list;
	}

	/**
	 * The reporting types of the user for the company, valid on the date.
	 */
	public static List<IFilterableItem> zoomReportingTypes( int user_id, IHRDate date, HRCompany company, errorInfo err )
	{
		List<IFilterableItem> list = new ArrayList<>();
		DbQuery qry = DbSelector.get().createQuery();
		// The date is bound twice, so a type counts as valid when start_date <= date <= end_date,
		// with both ends inclusive.
		qry.setSqlString( "select reporting_type_id, description from " + HRAuditReportingType.getTableNameSTATIC()
				+ " where user_id = ? and company_id = ? and start_date <= ? and end_date >= ? order by description" );
		qry.setParameter( user_id, 0 ).setParameter( company.getCompany_id(), 1 ).setParameter( date, 2 ).setParameter( date, 3 );
		if ( !qry.open( err ) )
			return list;
		while ( err.isAllOk() && qry.ReadNext( err ) == DbQuery.QueryStatus.Ready )
			list.add( new HRAuditReportingType( qry.getValue( 0, "" ), qry.getValue( 1, "" ) ) );
		qry.close( err );
		return list;
	}

	/**
	 * The reportings of the user within the dates (all dates when null), filtered by each value that is
	 * not empty: company, type, customer, site, area, status and a text the description contains.
	 */
	public static List<HRAuditReporting> list( int user_id, IHRDateRange dates, String company_id, String type_id, String customer_id,
			String site_id, String area_id, String status, String text, errorInfo err )
	{
		List<HRAuditReporting> list = new ArrayList<>();
		// The date column is passed as reporting_date, so HRAuditListQuery filters and sorts on
		// it, newest first.
		DbIteratorContainer iterator = HRAuditListQuery.open( getSelectStringSTATIC(), "reporting_date", user_id, dates, company_id, type_id, customer_id,
				site_id, area_id, status, text, err );
		// A new object is created after each add because the list keeps references; reusing one
		// object would make every entry the last row read.
		HRAuditReporting item = new HRAuditReporting();
		while ( err.isAllOk() && item.iterateOnSelf( iterator, err ) )
		{
			list.add( item );
			item = new HRAuditReporting();
		}
		// The statement opened inside HRAuditListQuery is closed here, even when the loop stopped
		// on an error.
		iterator.getStmtIterate().close( err );
		return list;
	}

	/** The reporting as the HAU configuration download sends it (sent already), for the user. */
	public void fromWebServiceValues( JSONObject json, int user_id )
	{
		// emptyValues runs first, so the inherited sync fields are reset as well; nothing from a
		// previous row is left.
		emptyValues();
		this.user_id = user_id;
		// org.json optString returns "" for a missing key, and optInt returns 0, so an absent key
		// gives the same values as emptyValues.
		row_uid = json.optString( "row_uid" );
		reporting_date = HRDate.parseISO8601( json.optString( "reporting_date" ) );
		description = json.optString( "description" );
		priority = json.optInt( "priority" );
		company_id = json.optString( "company_id" );
		type_id = json.optString( "type_id" );
		customer_id = json.optString( "customer_id" );
		site_id = json.optString( "site_id" );
		area_id = json.optString( "area_id" );
		status = json.optString( "status" );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		user_id = 0;
		reporting_date = HRvalues.DateTime.getMinDate();
		description = "";
		priority = 0;
		company_id = "";
		type_id = "";
		customer_id = "";
		site_id = "";
		area_id = "";
		status = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRAuditReporting(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// Binding indexes are 1-based via ++i, while query parameters and result columns are
		// 0-based. The 14 binds must match the 14 COLUMNS and the 14 placeholders.
		stmt.bind( row_uid, ++i, info );
		stmt.bind( user_id, ++i, info );
		stmt.bind( reporting_date, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( priority, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( type_id, ++i, info );
		stmt.bind( customer_id, ++i, info );
		stmt.bind( site_id, ++i, info );
		stmt.bind( area_id, ++i, info );
		stmt.bind( status, ++i, info );
		stmt.bind( local_modified, ++i, info );
		stmt.bind( server_crc, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( row_uid, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		// The set columns come first in getUpdateString order, and row_uid is bound last as the
		// 14th parameter for the where clause.
		stmt.bind( user_id, ++i, info );
		stmt.bind( reporting_date, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( priority, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( type_id, ++i, info );
		stmt.bind( customer_id, ++i, info );
		stmt.bind( site_id, ++i, info );
		stmt.bind( area_id, ++i, info );
		stmt.bind( status, ++i, info );
		stmt.bind( local_modified, ++i, info );
		stmt.bind( server_crc, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( row_uid, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( row_uid, 0 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		// Columns are read by position, so this order must match COLUMNS exactly.
		row_uid = qry.getValue( i++, row_uid );
		user_id = qry.getValue( i++, user_id );
		reporting_date = qry.getValue( i++, reporting_date );
		description = qry.getValue( i++, description );
		priority = qry.getValue( i++, priority );
		company_id = qry.getValue( i++, company_id );
		type_id = qry.getValue( i++, type_id );
		customer_id = qry.getValue( i++, customer_id );
		site_id = qry.getValue( i++, site_id );
		area_id = qry.getValue( i++, area_id );
		status = qry.getValue( i++, status );
		local_modified = qry.getValue( i++, local_modified );
		server_crc = qry.getValue( i++, server_crc );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hau_reportings"; }

	/**
	 * COLUMNS is shared by the select, insert and replace strings. A new column needs a
	 * placeholder in both values lists, a bind in each bind method, a read here and an entry in
	 * getUpdateString.
	 */
	private static final String COLUMNS = "row_uid, user_id, reporting_date, description, priority, company_id, type_id, customer_id, site_id, area_id, status, local_modified, server_crc, sync_stamp";

	private static final String KEY = "row_uid = ?";

	/**
	 * The trailing space lets callers append "where ..." or "order by ..." directly.
	 */
	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * Where an insert would fail because a row with the same row_uid exists, replace into
	 * overwrites that row instead.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set user_id = ?, reporting_date = ?, description = ?, priority = ?, company_id = ?, type_id = ?, customer_id = ?, site_id = ?, area_id = ?, status = ?, local_modified = ?, server_crc = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by row_uid"; }

	/**
	 * Returns a single row holding 1 when a row with the key exists and 0 otherwise.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
