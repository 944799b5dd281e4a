/*
 * Maps a row of employees_history_htr, keyed by company_id, employee_id and start_date, so one
 * employee may have several rows with different start dates. The get*String methods hold the SQL,
 * and the bind* methods feed its placeholders in matching order. getDbValues reads a select row
 * back by column index, with the inherited sync_stamp last. getDefaultDepartureLocation turns the
 * stored integer into a protobuf enum, with a fallback for numbers the enum lacks.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.htr.HrHtrEnums;

/**
 * Object mapping for Table <b>(employees_history_htr)</b>: the HTR settings of an employee over a period.
 */
public class HREmployeeHistoryHTR extends DbSyncableDao
{
	/**
	 * company_id, employee_id and start_date together form the key; end_date is an ordinary
	 * column, so an update can change it while start_date stays fixed.
	 */
	protected String company_id = "";
	protected String employee_id = "";
	/**
	 * Both dates start as HRDate.zero() and return to it in emptyValues; setStartDate and
	 * setEndDate store the given reference with no trimming or check.
	 */
	protected IHRDate start_date = HRDate.zero();
	protected IHRDate end_date = HRDate.zero();
	protected boolean can_new_expense;
	protected boolean can_new_travel;
	protected String selection_tag_expense = "";
	protected String selection_tag_travel = "";
	protected boolean enable_date_range_expense_auto_fill;
	/**
	 * Holds the raw enum number as an int column; read it through getDefaultDepartureLocation to
	 * get the enum with its fallback.
	 */
	protected int default_departure_location_value;
	protected String branch_office_city_id = "";
	protected String branch_office_country_id = "";
	protected String home_address_city_id = "";
	protected String home_address_country_id = "";
	protected String default_reason_id = "";
	protected boolean allow_repeated_expense_report_per_month;
	protected String domestic_currency_id = "";

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getEmployeeId() { return employee_id; }

	public void setEmployeeId( String value ) { this.employee_id = StringUtilities.emptyOrTrim( value ); }

	public IHRDate getStartDate() { return start_date; }

	public void setStartDate( IHRDate value ) { this.start_date = value; }

	public IHRDate getEndDate() { return end_date; }

	public void setEndDate( IHRDate value ) { this.end_date = value; }

	public boolean getCanNewExpense() { return can_new_expense; }

	public void setCanNewExpense( boolean value ) { this.can_new_expense = value; }

	public boolean getCanNewTravel() { return can_new_travel; }

	public void setCanNewTravel( boolean value ) { this.can_new_travel = value; }

	public String getSelectionTagExpense() { return selection_tag_expense; }

	public void setSelectionTagExpense( String value ) { this.selection_tag_expense = StringUtilities.emptyOrTrim( value ); }

	public String getSelectionTagTravel() { return selection_tag_travel; }

	public void setSelectionTagTravel( String value ) { this.selection_tag_travel = StringUtilities.emptyOrTrim( value ); }

	public boolean getEnableDateRangeExpenseAutoFill() { return enable_date_range_expense_auto_fill; }

	public void setEnableDateRangeExpenseAutoFill( boolean value ) { this.enable_date_range_expense_auto_fill = value; }

	public int getDefaultDepartureLocationValue() { return default_departure_location_value; }

	public void setDefaultDepartureLocationValue( int value ) { this.default_departure_location_value = value; }

	public String getBranchOfficeCityId() { return branch_office_city_id; }

	public void setBranchOfficeCityId( String value ) { this.branch_office_city_id = StringUtilities.emptyOrTrim( value ); }

	public String getBranchOfficeCountryId() { return branch_office_country_id; }

	public void setBranchOfficeCountryId( String value ) { this.branch_office_country_id = StringUtilities.emptyOrTrim( value ); }

	public String getHomeAddressCityId() { return home_address_city_id; }

	public void setHomeAddressCityId( String value ) { this.home_address_city_id = StringUtilities.emptyOrTrim( value ); }

	public String getHomeAddressCountryId() { return home_address_country_id; }

	public void setHomeAddressCountryId( String value ) { this.home_address_country_id = StringUtilities.emptyOrTrim( value ); }

	public String getDefaultReasonId() { return default_reason_id; }

	public void setDefaultReasonId( String value ) { this.default_reason_id = StringUtilities.emptyOrTrim( value ); }

	public boolean getAllowRepeatedExpenseReportPerMonth() { return allow_repeated_expense_report_per_month; }

	public void setAllowRepeatedExpenseReportPerMonth( boolean value ) { this.allow_repeated_expense_report_per_month = value; }

	public String getDomesticCurrencyId() { return domestic_currency_id; }

	public void setDomesticCurrencyId( String value ) { this.domestic_currency_id = StringUtilities.emptyOrTrim( value ); }

	/**
	 * Resets base-class state, then every field to its initializer value: empty strings,
	 * HRDate.zero() dates, false flags and 0 for the departure location number. This way a reused
	 * instance carries nothing over from the previous row.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
		start_date = HRDate.zero();
		end_date = HRDate.zero();
		can_new_expense = false;
		can_new_travel = false;
		selection_tag_expense = "";
		selection_tag_travel = "";
		enable_date_range_expense_auto_fill = false;
		default_departure_location_value = 0;
		branch_office_city_id = "";
		branch_office_country_id = "";
		home_address_city_id = "";
		home_address_country_id = "";
		default_reason_id = "";
		allow_repeated_expense_report_per_month = false;
		domestic_currency_id = "";
	}

	@Override
	protected DbDao factoryNew() { return new HREmployeeHistoryHTR(); }

	/**
	 * Binds all 18 columns at 1-based positions in the column order shared by getInsertString and
	 * getReplaceString. Each position here is the getDbValues index plus one, e.g.
	 * domestic_currency_id at 17 versus index 16.
	 */
	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( employee_id, 2, info );
		stmt.bind( start_date, 3, info );
		stmt.bind( end_date, 4, info );
		stmt.bind( can_new_expense, 5, info );
		stmt.bind( can_new_travel, 6, info );
		stmt.bind( selection_tag_expense, 7, info );
		stmt.bind( selection_tag_travel, 8, info );
		stmt.bind( enable_date_range_expense_auto_fill, 9, info );
		stmt.bind( default_departure_location_value, 10, info );
		stmt.bind( branch_office_city_id, 11, info );
		stmt.bind( branch_office_country_id, 12, info );
		stmt.bind( home_address_city_id, 13, info );
		stmt.bind( home_address_country_id, 14, info );
		stmt.bind( default_reason_id, 15, info );
		stmt.bind( allow_repeated_expense_report_per_month, 16, info );
		stmt.bind( domestic_currency_id, 17, info );
		stmt.bind( sync_stamp, 18, info );
		return true;
	}

	/**
	 * Binds the three key columns to the three placeholders of getDeleteString; all three are
	 * needed because an employee's rows may differ only by start_date.
	 */
	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( employee_id, 2, info );
		stmt.bind( start_date, 3, info );
		return true;
	}

	/**
	 * Positions 1 to 15 are the set list of getUpdateString (end_date through sync_stamp), and 16
	 * to 18 are the key in the where clause. start_date appears only in the where clause, so
	 * moving a period's start means deleting the row and writing a new one.
	 */
	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( end_date, 1, info );
		stmt.bind( can_new_expense, 2, info );
		stmt.bind( can_new_travel, 3, info );
		stmt.bind( selection_tag_expense, 4, info );
		stmt.bind( selection_tag_travel, 5, info );
		stmt.bind( enable_date_range_expense_auto_fill, 6, info );
		stmt.bind( default_departure_location_value, 7, info );
		stmt.bind( branch_office_city_id, 8, info );
		stmt.bind( branch_office_country_id, 9, info );
		stmt.bind( home_address_city_id, 10, info );
		stmt.bind( home_address_country_id, 11, info );
		stmt.bind( default_reason_id, 12, info );
		stmt.bind( allow_repeated_expense_report_per_month, 13, info );
		stmt.bind( domestic_currency_id, 14, info );
		stmt.bind( sync_stamp, 15, info );
		stmt.bind( company_id, 16, info );
		stmt.bind( employee_id, 17, info );
		stmt.bind( start_date, 18, info );
		return true;
	}

	/**
	 * Uses 0-based indexes 0 to 2 for the key placeholders of the select-by-key and existence
	 * queries, in the same company, employee, start date order.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		stmt.setParameter( start_date, 2 );
		return true;
	}

	/**
	 * getFullIteratorString has no placeholders, so there is nothing to bind.
	 */
	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	/**
	 * Reads indexes 0 to 17 in select-list order. Text columns are trimmed, while dates, booleans,
	 * the int and sync_stamp are kept as returned; each read receives the field's current value as
	 * its second argument.
	 */
	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		company_id = qry.getValue( 0, company_id ).trim();
		employee_id = qry.getValue( 1, employee_id ).trim();
		start_date = qry.getValue( 2, start_date );
		end_date = qry.getValue( 3, end_date );
		can_new_expense = qry.getValue( 4, can_new_expense );
		can_new_travel = qry.getValue( 5, can_new_travel );
		selection_tag_expense = qry.getValue( 6, selection_tag_expense ).trim();
		selection_tag_travel = qry.getValue( 7, selection_tag_travel ).trim();
		enable_date_range_expense_auto_fill = qry.getValue( 8, enable_date_range_expense_auto_fill );
		// The departure location number is read as a plain int, so any value the column holds is
		// kept, even one with no matching enum constant; the fallback happens only in
		// getDefaultDepartureLocation.
		default_departure_location_value = qry.getValue( 9, default_departure_location_value );
		branch_office_city_id = qry.getValue( 10, branch_office_city_id ).trim();
		branch_office_country_id = qry.getValue( 11, branch_office_country_id ).trim();
		home_address_city_id = qry.getValue( 12, home_address_city_id ).trim();
		home_address_country_id = qry.getValue( 13, home_address_country_id ).trim();
		default_reason_id = qry.getValue( 14, default_reason_id ).trim();
		allow_repeated_expense_report_per_month = qry.getValue( 15, allow_repeated_expense_report_per_month );
		domestic_currency_id = qry.getValue( 16, domestic_currency_id ).trim();
		sync_stamp = qry.getValue( 17, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "employees_history_htr"; }

	/**
	 * This column order fixes the getDbValues indexes. Adding a column means updating this list,
	 * the insert, replace and update strings, and every bind method together.
	 */
	public static String getSelectStringSTATIC() { return "select company_id, employee_id, start_date, end_date, can_new_expense, can_new_travel, selection_tag_expense, selection_tag_travel, enable_date_range_expense_auto_fill, default_departure_location_value, branch_office_city_id, branch_office_country_id, home_address_city_id, home_address_country_id, default_reason_id, allow_repeated_expense_report_per_month, domestic_currency_id, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, employee_id, start_date, end_date, can_new_expense, can_new_travel, selection_tag_expense, selection_tag_travel, enable_date_range_expense_auto_fill, default_departure_location_value, branch_office_city_id, branch_office_country_id, home_address_city_id, home_address_country_id, default_reason_id, allow_repeated_expense_report_per_month, domestic_currency_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, employee_id, start_date, end_date, can_new_expense, can_new_travel, selection_tag_expense, selection_tag_travel, enable_date_range_expense_auto_fill, default_departure_location_value, branch_office_city_id, branch_office_country_id, home_address_city_id, home_address_country_id, default_reason_id, allow_repeated_expense_report_per_month, domestic_currency_id, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * Deletes one period only; the same employee's rows with other start dates stay.
	 */
	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and start_date = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set end_date = ?, can_new_expense = ?, can_new_travel = ?, selection_tag_expense = ?, selection_tag_travel = ?, enable_date_range_expense_auto_fill = ?, default_departure_location_value = ?, branch_office_city_id = ?, branch_office_country_id = ?, home_address_city_id = ?, home_address_country_id = ?, default_reason_id = ?, allow_repeated_expense_report_per_month = ?, domestic_currency_id = ?, sync_stamp = ? where company_id = ? and employee_id = ? and start_date = ?"; }

	/**
	 * Matches start_date exactly, not a date falling inside a period.
	 */
	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and employee_id = ? and start_date = ?"; }

	/**
	 * Orders by the full key, so each employee's periods come out together, sorted by start_date.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id, start_date"; }

	/**
	 * Returns one 0-or-1 value telling whether a period with this exact key exists.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and start_date = ? limit 1)"; }

	/**
	 * Protobuf's generated forNumber returns null for a number with no enum constant, and
	 * LocationOther is returned in that case. A stored 0 maps to the constant numbered 0 if the
	 * enum defines one.
	 */
	public HrHtrEnums.HTRDefaultLocation getDefaultDepartureLocation()
	{
		HrHtrEnums.HTRDefaultLocation value = HrHtrEnums.HTRDefaultLocation.forNumber( default_departure_location_value );
		return value != null ? value : HrHtrEnums.HTRDefaultLocation.LocationOther;
	}
}
