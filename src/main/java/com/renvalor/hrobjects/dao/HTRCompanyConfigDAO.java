/*
 * Maps one row of the companies_config_htr table, keyed by company_id, onto 85 protected fields
 * plus the inherited sync_stamp, and gives DbSyncableDao the SQL text and parameter binding for
 * select, full iteration, insert, replace, update, delete and existence checks. getDbValues copies
 * the row into the fields. bindAllColumns fills the insert and replace shape, with company_id
 * first. bindForFullUpdate fills the update shape, with company_id last for the where clause, and
 * key-only statements bind company_id alone. The 86-column order is repeated in the column helper,
 * every SQL string, both full bind methods and getDbValues, and getFieldCountSTATIC returns that
 * count, so a column added or moved must change all of them together. equals, hashCode and
 * toString depend on company_id alone.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

import java.util.Arrays;

/**
 * <p>
 * <code>HTRCompanyConfigDAO</code> presents a transaction object for company
 * configuration objects, responsible for dao management such as databinding
 * and sql queries.
 * </p>
 * <p>
 * The class presents base dao interaction. It's to be expected that
 * specific objects would extend this class and add their own additional
 * behaviour to the base class.
 * </p>
 */
public abstract class HTRCompanyConfigDAO extends DbSyncableDao {
	/**
	 * Primary key of the row. It is the only value bound by bindStatementByPrimaryKey and
	 * bindQueryByPrimaryKey. It is parameter 1 in bindAllColumns, parameter 86 (the where slot) in
	 * bindForFullUpdate, and the sole input to toString, hashCode and equals. emptyValues does not
	 * assign it, so a reset object keeps its key, and getDbValues trims it on read.
	 */
	protected String company_id;
	/**
	 * First non-key column: parameter 2 in bindAllColumns, parameter 1 in bindForFullUpdate, and
	 * column startColumn + 1 in getDbValues. This one-step shift between the two bind methods
	 * holds for every field after company_id, because company_id moves from the front to the end.
	 */
	protected int max_size_attach;
	/**
	 * Plain int column: parameter 3 in bindAllColumns, 2 in bindForFullUpdate, startColumn + 2 in
	 * getDbValues. Neither its setter nor getDbValues checks its range, and emptyValues resets it
	 * to 0.
	 */
	protected int days_previous_edit_travel;
	protected boolean planning_times_enable_check;
	protected boolean planning_times_mandatory_zero;
	protected boolean has_departure_arrival_travel;
	protected boolean has_editable_departure_arrival_travel;
	protected boolean has_personal_car;
	protected boolean has_destination_notes;
	protected boolean has_mandatory_destination_notes;
	protected boolean has_customer_travel;
	protected boolean has_contractual_treatment_travel;
	protected boolean has_time_range_expense;
	protected boolean has_mandatory_time_range_expense;
	protected boolean has_departure_arrival_expense;
	protected boolean has_editable_departure_arrival_expense;
	protected boolean can_delete_expense_report;
	/**
	 * One of the two IHRDate fields. The getter returns the stored reference and the setter stores
	 * the given one, with no copy made in this class. emptyValues sets it to HRDate.zero() rather
	 * than null. Positions: 18 in bindAllColumns, 17 in bindForFullUpdate, startColumn + 17 in
	 * getDbValues.
	 */
	protected IHRDate new_expense_report_start_date;
	/**
	 * Follows the start date directly in every column list, at 19, 18 and startColumn + 18. It is
	 * reset the same way, to HRDate.zero(), and is handed over by reference in the same way.
	 */
	protected IHRDate new_expense_report_end_date;
	/**
	 * Stored as a plain int and passed through unchanged by the binds and getDbValues. This class
	 * gives no meaning to its numbers and enforces no range, and emptyValues resets it to 0.
	 */
	protected int new_expense_report_date_auto_fill_mode_value;
	protected int new_expense_report_date_month_day_limit;
	protected boolean has_previous_months_travel_expense;
	protected boolean can_change_date_range_imported_travel;
	protected boolean can_delete_imported_travel;
	protected boolean can_change_route_imported_travel;
	protected boolean can_change_date_range_crm_imported_travel;
	protected boolean can_delete_crm_imported_travel;
	protected boolean has_customer_expense;
	protected boolean has_contractual_treatment_expense;
	protected boolean can_change_contractual_treatment_imported_travel;
	protected boolean has_mileage_refund;
	/**
	 * Another int-coded column, at 32 in bindAllColumns, 31 in bindForFullUpdate and startColumn +
	 * 31 in getDbValues. Its numbers are stored and returned unchanged, and no code in this class
	 * interprets them.
	 */
	protected int mileage_measurement_unit_value;
	protected boolean can_change_mileage;
	protected boolean can_change_empty_mileage;
	protected boolean can_change_auto_fill_fields;
	protected boolean can_change_auto_fill_field_imported_travel;
	protected boolean has_mileage_refund_calculation;
	protected boolean has_mileage_license_plate;
	protected boolean has_attachments;
	protected boolean has_additional_invoice_fields;
	protected boolean has_notes_expense_report;
	protected boolean has_mandatory_holiday_notes_expense_report;
	protected boolean has_financial_transaction;
	protected boolean can_change_cash_advance_imported;
	protected boolean can_change_cash_refund_imported;
	protected boolean has_electronic_payments;
	/**
	 * First String column after the key. getDbValues trims it on read, and emptyValues resets it
	 * to the empty string rather than null. setDefaultDocumentTypeId stores whatever it receives,
	 * untrimmed and possibly null, until the row is written and read back.
	 */
	protected String default_document_type_id;
	/**
	 * Kept as text, like the neighbouring _value String fields. This class only trims it on read
	 * and never parses it. Positions: 48 in bindAllColumns, 47 in bindForFullUpdate, startColumn +
	 * 47 in getDbValues.
	 */
	protected String mandatory_fields_fat_value;
	protected String mandatory_fields_efa_value;
	protected String check_origin_delete_expense_value;
	protected boolean can_choose_branch_office;
	protected boolean can_choose_home_address;
	protected boolean can_choose_other_location;
	protected boolean has_approval_notes_travel;
	protected boolean has_mandatory_reject_notes_travel;
	protected boolean has_approval_notes_expense;
	protected boolean has_mandatory_reject_notes_expense;
	protected boolean can_personal_meal;
	protected int days_previous_new_travel;
	protected boolean has_percentage_acc_ref_travel;
	protected boolean has_percentage_acc_ref_expense;
	/**
	 * int column at 62 in bindAllColumns, 61 in bindForFullUpdate and startColumn + 61 in
	 * getDbValues. It is reset to 0 like the other int fields.
	 */
	protected int acc_ref_entities_config_expense_types;
	protected boolean has_entities_mileage_refund;
	protected String htr_entity_4_expense_description;
	protected boolean has_biohazard_travel;
	/**
	 * Worked position example. It is parameter 66 in bindAllColumns, where company_id holds 1, but
	 * 65 in bindForFullUpdate, where company_id moves to 86. getDbValues reads it from startColumn
	 * + 65, so 65 when starting at 0. A field inserted before it would shift all three numbers by
	 * one.
	 */
	protected boolean has_ocr;
	protected String customer_label;
	protected boolean has_address_mileage_refund;
	protected boolean has_mandatory_address_mileage_refund;
	protected boolean lock_departure_arrival_location_refund;
	protected boolean has_custom_toggle_route;
	/**
	 * String column trimmed on read, at 72 in bindAllColumns and 71 in bindForFullUpdate.
	 * emptyValues sets it to the empty string, not null.
	 */
	protected String custom_toggle_route_text;
	protected boolean has_other_transport;
	protected boolean has_mandatory_transport;
	protected boolean has_custom_item_route;
	protected boolean has_detailed_personal_car_travel;
	protected boolean has_notes_personal_car_travel;
	protected boolean has_mandatory_notes_personal_car_travel;
	protected boolean planning_times_part_day;
	protected boolean has_part_day_departure_expense;
	protected boolean has_default_departure_return_time_expense;
	protected boolean can_change_travel_with_range_auto_fill;
	protected String custom_description_travel_with_range_auto_fill;
	/**
	 * Last String field and one of the ten String fields that getDbValues trims. Positions: 84 in
	 * bindAllColumns, 83 in bindForFullUpdate, startColumn + 83 in getDbValues.
	 */
	protected String default_country_location_id;
	/**
	 * Last declared field and the last column before the inherited sync_stamp: 85 in
	 * bindAllColumns, 84 in bindForFullUpdate, startColumn + 84 in getDbValues. A column appended
	 * after it must also raise getFieldCountSTATIC above 86, add one ? to the insert and replace
	 * value lists, and add a reset line in emptyValues.
	 */
	protected boolean has_group_geo_filter_for_expense_type;
	/**
	 * <p>Get the table's field count information. Meant to be overwritten by specific objects to return specific counts.</p>
	 * <p>
	 * 	<b>NOTE</b>: This is a non static method, and it exists to facilitate
	 * 	the access to static {@link #getFieldCountSTATIC()}. This means that this <b>should behave as
	 *	a static method</b> and should return the static counterpart's information.
	 * </p>
	 * @return <code>int</code> The field count
	 */	
	public int getFieldCount(){return getFieldCountSTATIC();}
	
	/**
	 * <p>Get the table's field count information. Meant to be overwritten by specific objects to return specific counts.
	 * If not overwritten, it should return the same value as {@link #getFieldCount()}.</p>
	 * @return <code>int</code> The field count
	 */
	static public int getFieldCountSTATIC(){return 86;}
	
	
	/**
	 * <p>Get the table's name. Meant to be overwritten by specific objects to return specific counts.</p>
	 * <p>
	 * 	<b>NOTE</b>: This is a non static method, and it exists to facilitate
	 * 	the access to static {@link #getTableNameSTATIC()}. This means that this <b>should behave as
	 *	a static method</b> and should return the static counterpart's information.
	 * </p>
	 * @return <code>String</code> The table name
	 */	
	public String getTableName(){return getTableNameSTATIC();}
	
	
	/**
	 * <p>Get the table's name. Meant to be overwritten by specific objects to return specific counts.
	 * If not overwritten, it should return the same value as {@link #getTableName()}.</p>
	 * @return <code>String</code> The table name
	 */
	static public String getTableNameSTATIC(){return "companies_config_htr";}
	
	
	/**
	 * <p>Get the Select statement. Meant to be overwritten by specific objects to add custom joins.</p>
	 * <p>
	 * 	<b>NOTE</b>: This is a non static method, and it exists to facilitate
	 * 	the access to static {@link #getSelectStringSTATIC()}. This means that this <b>should behave as
	 *	a static method</b> and should return the static counterpart's information.
	 * </p>
	 * @return <code>String</code> The Select statement
	 */	
	public String getSelectString(){return getSelectStringSTATIC();}
	
	
	/**
	 * <p>Get the select string, with all columns to be used in a "SELECT" sentence, preceded by a table name</p>
	 * @param tableName The table name to be used as prefix before every column, or null if no table prefix is needed
	 * @return <code>String</code> - A string with all the columns to be used in a "SELECT" sentence, preceded by the parameter "tableName".
	 */
	static public String getColumnsStringSTATIC(String tableName)
	{
		// %1$s reuses the first format argument for every column, so one prefix is repeated 86
		// times. tableName "c" gives "c.company_id, c.max_size_attach, ..., c.sync_stamp " and
		// null gives the bare names. An empty string is not null, so it gives ".company_id". The
		// trailing space lets callers append the next keyword directly, and the column order here
		// is the order getDbValues reads.
		return String.format("%1$scompany_id, %1$smax_size_attach, %1$sdays_previous_edit_travel, %1$splanning_times_enable_check, %1$splanning_times_mandatory_zero, %1$shas_departure_arrival_travel, %1$shas_editable_departure_arrival_travel, %1$shas_personal_car, %1$shas_destination_notes, %1$shas_mandatory_destination_notes, %1$shas_customer_travel, %1$shas_contractual_treatment_travel, %1$shas_time_range_expense, %1$shas_mandatory_time_range_expense, %1$shas_departure_arrival_expense, %1$shas_editable_departure_arrival_expense, %1$scan_delete_expense_report, %1$snew_expense_report_start_date, %1$snew_expense_report_end_date, %1$snew_expense_report_date_auto_fill_mode_value, %1$snew_expense_report_date_month_day_limit, %1$shas_previous_months_travel_expense, %1$scan_change_date_range_imported_travel, %1$scan_delete_imported_travel, %1$scan_change_route_imported_travel, %1$scan_change_date_range_crm_imported_travel, %1$scan_delete_crm_imported_travel, %1$shas_customer_expense, %1$shas_contractual_treatment_expense, %1$scan_change_contractual_treatment_imported_travel, %1$shas_mileage_refund, %1$smileage_measurement_unit_value, %1$scan_change_mileage, %1$scan_change_empty_mileage, %1$scan_change_auto_fill_fields, %1$scan_change_auto_fill_field_imported_travel, %1$shas_mileage_refund_calculation, %1$shas_mileage_license_plate, %1$shas_attachments, %1$shas_additional_invoice_fields, %1$shas_notes_expense_report, %1$shas_mandatory_holiday_notes_expense_report, %1$shas_financial_transaction, %1$scan_change_cash_advance_imported, %1$scan_change_cash_refund_imported, %1$shas_electronic_payments, %1$sdefault_document_type_id, %1$smandatory_fields_fat_value, %1$smandatory_fields_efa_value, %1$scheck_origin_delete_expense_value, %1$scan_choose_branch_office, %1$scan_choose_home_address, %1$scan_choose_other_location, %1$shas_approval_notes_travel, %1$shas_mandatory_reject_notes_travel, %1$shas_approval_notes_expense, %1$shas_mandatory_reject_notes_expense, %1$scan_personal_meal, %1$sdays_previous_new_travel, %1$shas_percentage_acc_ref_travel, %1$shas_percentage_acc_ref_expense, %1$sacc_ref_entities_config_expense_types, %1$shas_entities_mileage_refund, %1$shtr_entity_4_expense_description, %1$shas_biohazard_travel, %1$shas_ocr, %1$scustomer_label, %1$shas_address_mileage_refund, %1$shas_mandatory_address_mileage_refund, %1$slock_departure_arrival_location_refund, %1$shas_custom_toggle_route, %1$scustom_toggle_route_text, %1$shas_other_transport, %1$shas_mandatory_transport, %1$shas_custom_item_route, %1$shas_detailed_personal_car_travel, %1$shas_notes_personal_car_travel, %1$shas_mandatory_notes_personal_car_travel, %1$splanning_times_part_day, %1$shas_part_day_departure_expense, %1$shas_default_departure_return_time_expense, %1$scan_change_travel_with_range_auto_fill, %1$scustom_description_travel_with_range_auto_fill, %1$sdefault_country_location_id, %1$shas_group_geo_filter_for_expense_type, %1$ssync_stamp ", (tableName != null) ? tableName + "." : "");
	}
	
	/**
	 * Builds the unprefixed full-table select from the two static helpers, so no instance is
	 * needed. Being static, it cannot be overridden: a subclass that declares its own
	 * getSelectStringSTATIC only hides this one, and getSelectString here keeps calling this
	 * version unless the subclass also overrides getSelectString.
	 */
	static public String getSelectStringSTATIC()
	{
		// With the trailing spaces the result reads "select company_id, ..., sync_stamp  from
		// companies_config_htr ", with no where clause, so a caller can append a condition
		// straight after. Passing null keeps the names bare. A query that joins another table with
		// a shared column name such as company_id would need the prefixed form instead.
		return "select " + getColumnsStringSTATIC(null) + " from " + getTableNameSTATIC() + " ";
	}
	
	
	/**
	 * The accessors below form one getter and one setter for each declared field, with no
	 * validation, trimming or change tracking. A value set here reaches the database only when a
	 * bind method later copies it into a statement. sync_stamp has no accessor in this class.
	 */
	public String getCompanyId() { return this.company_id; }
	/**
	 * Accepts null and untrimmed text exactly as given, and only getDbValues trims the key.
	 * Because equals and hashCode depend on company_id, re-keying an instance while it sits in a
	 * hash-based collection leaves it filed under its old hash.
	 */
	public void setCompanyId(String _company_id) { this.company_id = _company_id; }
	/**
	 * Returns 0 after emptyValues and the stored column value after getDbValues. Negative numbers
	 * are not rejected by the setter.
	 */
	public int getMaxSizeAttach() { return this.max_size_attach; }
	public void setMaxSizeAttach(int _max_size_attach) { this.max_size_attach = _max_size_attach; }
	public int getDaysPreviousEditTravel() { return this.days_previous_edit_travel; }
	public void setDaysPreviousEditTravel(int _days_previous_edit_travel) { this.days_previous_edit_travel = _days_previous_edit_travel; }
	/**
	 * Boolean accessors in this class use the get prefix, not is, for every flag. A flag reads
	 * false after emptyValues until a setter or getDbValues changes it.
	 */
	public boolean getPlanningTimesEnableCheck() { return this.planning_times_enable_check; }
	public void setPlanningTimesEnableCheck(boolean _planning_times_enable_check) { this.planning_times_enable_check = _planning_times_enable_check; }
	public boolean getPlanningTimesMandatoryZero() { return this.planning_times_mandatory_zero; }
	public void setPlanningTimesMandatoryZero(boolean _planning_times_mandatory_zero) { this.planning_times_mandatory_zero = _planning_times_mandatory_zero; }
	public boolean getHasDepartureArrivalTravel() { return this.has_departure_arrival_travel; }
	public void setHasDepartureArrivalTravel(boolean _has_departure_arrival_travel) { this.has_departure_arrival_travel = _has_departure_arrival_travel; }
	public boolean getHasEditableDepartureArrivalTravel() { return this.has_editable_departure_arrival_travel; }
	public void setHasEditableDepartureArrivalTravel(boolean _has_editable_departure_arrival_travel) { this.has_editable_departure_arrival_travel = _has_editable_departure_arrival_travel; }
	public boolean getHasPersonalCar() { return this.has_personal_car; }
	public void setHasPersonalCar(boolean _has_personal_car) { this.has_personal_car = _has_personal_car; }
	public boolean getHasDestinationNotes() { return this.has_destination_notes; }
	public void setHasDestinationNotes(boolean _has_destination_notes) { this.has_destination_notes = _has_destination_notes; }
	public boolean getHasMandatoryDestinationNotes() { return this.has_mandatory_destination_notes; }
	public void setHasMandatoryDestinationNotes(boolean _has_mandatory_destination_notes) { this.has_mandatory_destination_notes = _has_mandatory_destination_notes; }
	public boolean getHasCustomerTravel() { return this.has_customer_travel; }
	public void setHasCustomerTravel(boolean _has_customer_travel) { this.has_customer_travel = _has_customer_travel; }
	public boolean getHasContractualTreatmentTravel() { return this.has_contractual_treatment_travel; }
	public void setHasContractualTreatmentTravel(boolean _has_contractual_treatment_travel) { this.has_contractual_treatment_travel = _has_contractual_treatment_travel; }
	public boolean getHasTimeRangeExpense() { return this.has_time_range_expense; }
	public void setHasTimeRangeExpense(boolean _has_time_range_expense) { this.has_time_range_expense = _has_time_range_expense; }
	public boolean getHasMandatoryTimeRangeExpense() { return this.has_mandatory_time_range_expense; }
	public void setHasMandatoryTimeRangeExpense(boolean _has_mandatory_time_range_expense) { this.has_mandatory_time_range_expense = _has_mandatory_time_range_expense; }
	public boolean getHasDepartureArrivalExpense() { return this.has_departure_arrival_expense; }
	public void setHasDepartureArrivalExpense(boolean _has_departure_arrival_expense) { this.has_departure_arrival_expense = _has_departure_arrival_expense; }
	public boolean getHasEditableDepartureArrivalExpense() { return this.has_editable_departure_arrival_expense; }
	public void setHasEditableDepartureArrivalExpense(boolean _has_editable_departure_arrival_expense) { this.has_editable_departure_arrival_expense = _has_editable_departure_arrival_expense; }
	public boolean getCanDeleteExpenseReport() { return this.can_delete_expense_report; }
	public void setCanDeleteExpenseReport(boolean _can_delete_expense_report) { this.can_delete_expense_report = _can_delete_expense_report; }
	/**
	 * Returns the stored IHRDate reference itself. After emptyValues this is the object from
	 * HRDate.zero(), not null, so callers can compare against that zero date rather than test for
	 * null.
	 */
	public IHRDate getNewExpenseReportStartDate() { return this.new_expense_report_start_date; }
	public void setNewExpenseReportStartDate(IHRDate _new_expense_report_start_date) { this.new_expense_report_start_date = _new_expense_report_start_date; }
	/**
	 * Like the start date, the end date is shared by reference between this object and the caller,
	 * and no ordering between start and end is checked here.
	 */
	public IHRDate getNewExpenseReportEndDate() { return this.new_expense_report_end_date; }
	public void setNewExpenseReportEndDate(IHRDate _new_expense_report_end_date) { this.new_expense_report_end_date = _new_expense_report_end_date; }
	/**
	 * Returns the int exactly as read or set; no mapping to named modes happens in this class.
	 */
	public int getNewExpenseReportDateAutoFillModeValue() { return this.new_expense_report_date_auto_fill_mode_value; }
	public void setNewExpenseReportDateAutoFillModeValue(int _new_expense_report_date_auto_fill_mode_value) { this.new_expense_report_date_auto_fill_mode_value = _new_expense_report_date_auto_fill_mode_value; }
	public int getNewExpenseReportDateMonthDayLimit() { return this.new_expense_report_date_month_day_limit; }
	public void setNewExpenseReportDateMonthDayLimit(int _new_expense_report_date_month_day_limit) { this.new_expense_report_date_month_day_limit = _new_expense_report_date_month_day_limit; }
	public boolean getHasPreviousMonthsTravelExpense() { return this.has_previous_months_travel_expense; }
	public void setHasPreviousMonthsTravelExpense(boolean _has_previous_months_travel_expense) { this.has_previous_months_travel_expense = _has_previous_months_travel_expense; }
	public boolean getCanChangeDateRangeImportedTravel() { return this.can_change_date_range_imported_travel; }
	public void setCanChangeDateRangeImportedTravel(boolean _can_change_date_range_imported_travel) { this.can_change_date_range_imported_travel = _can_change_date_range_imported_travel; }
	public boolean getCanDeleteImportedTravel() { return this.can_delete_imported_travel; }
	public void setCanDeleteImportedTravel(boolean _can_delete_imported_travel) { this.can_delete_imported_travel = _can_delete_imported_travel; }
	public boolean getCanChangeRouteImportedTravel() { return this.can_change_route_imported_travel; }
	public void setCanChangeRouteImportedTravel(boolean _can_change_route_imported_travel) { this.can_change_route_imported_travel = _can_change_route_imported_travel; }
	public boolean getCanChangeDateRangeCrmImportedTravel() { return this.can_change_date_range_crm_imported_travel; }
	public void setCanChangeDateRangeCrmImportedTravel(boolean _can_change_date_range_crm_imported_travel) { this.can_change_date_range_crm_imported_travel = _can_change_date_range_crm_imported_travel; }
	public boolean getCanDeleteCrmImportedTravel() { return this.can_delete_crm_imported_travel; }
	public void setCanDeleteCrmImportedTravel(boolean _can_delete_crm_imported_travel) { this.can_delete_crm_imported_travel = _can_delete_crm_imported_travel; }
	public boolean getHasCustomerExpense() { return this.has_customer_expense; }
	public void setHasCustomerExpense(boolean _has_customer_expense) { this.has_customer_expense = _has_customer_expense; }
	public boolean getHasContractualTreatmentExpense() { return this.has_contractual_treatment_expense; }
	public void setHasContractualTreatmentExpense(boolean _has_contractual_treatment_expense) { this.has_contractual_treatment_expense = _has_contractual_treatment_expense; }
	public boolean getCanChangeContractualTreatmentImportedTravel() { return this.can_change_contractual_treatment_imported_travel; }
	public void setCanChangeContractualTreatmentImportedTravel(boolean _can_change_contractual_treatment_imported_travel) { this.can_change_contractual_treatment_imported_travel = _can_change_contractual_treatment_imported_travel; }
	public boolean getHasMileageRefund() { return this.has_mileage_refund; }
	public void setHasMileageRefund(boolean _has_mileage_refund) { this.has_mileage_refund = _has_mileage_refund; }
	public int getMileageMeasurementUnitValue() { return this.mileage_measurement_unit_value; }
	public void setMileageMeasurementUnitValue(int _mileage_measurement_unit_value) { this.mileage_measurement_unit_value = _mileage_measurement_unit_value; }
	public boolean getCanChangeMileage() { return this.can_change_mileage; }
	public void setCanChangeMileage(boolean _can_change_mileage) { this.can_change_mileage = _can_change_mileage; }
	public boolean getCanChangeEmptyMileage() { return this.can_change_empty_mileage; }
	public void setCanChangeEmptyMileage(boolean _can_change_empty_mileage) { this.can_change_empty_mileage = _can_change_empty_mileage; }
	public boolean getCanChangeAutoFillFields() { return this.can_change_auto_fill_fields; }
	public void setCanChangeAutoFillFields(boolean _can_change_auto_fill_fields) { this.can_change_auto_fill_fields = _can_change_auto_fill_fields; }
	public boolean getCanChangeAutoFillFieldImportedTravel() { return this.can_change_auto_fill_field_imported_travel; }
	public void setCanChangeAutoFillFieldImportedTravel(boolean _can_change_auto_fill_field_imported_travel) { this.can_change_auto_fill_field_imported_travel = _can_change_auto_fill_field_imported_travel; }
	public boolean getHasMileageRefundCalculation() { return this.has_mileage_refund_calculation; }
	public void setHasMileageRefundCalculation(boolean _has_mileage_refund_calculation) { this.has_mileage_refund_calculation = _has_mileage_refund_calculation; }
	public boolean getHasMileageLicensePlate() { return this.has_mileage_license_plate; }
	public void setHasMileageLicensePlate(boolean _has_mileage_license_plate) { this.has_mileage_license_plate = _has_mileage_license_plate; }
	public boolean getHasAttachments() { return this.has_attachments; }
	public void setHasAttachments(boolean _has_attachments) { this.has_attachments = _has_attachments; }
	public boolean getHasAdditionalInvoiceFields() { return this.has_additional_invoice_fields; }
	public void setHasAdditionalInvoiceFields(boolean _has_additional_invoice_fields) { this.has_additional_invoice_fields = _has_additional_invoice_fields; }
	public boolean getHasNotesExpenseReport() { return this.has_notes_expense_report; }
	public void setHasNotesExpenseReport(boolean _has_notes_expense_report) { this.has_notes_expense_report = _has_notes_expense_report; }
	public boolean getHasMandatoryHolidayNotesExpenseReport() { return this.has_mandatory_holiday_notes_expense_report; }
	public void setHasMandatoryHolidayNotesExpenseReport(boolean _has_mandatory_holiday_notes_expense_report) { this.has_mandatory_holiday_notes_expense_report = _has_mandatory_holiday_notes_expense_report; }
	public boolean getHasFinancialTransaction() { return this.has_financial_transaction; }
	public void setHasFinancialTransaction(boolean _has_financial_transaction) { this.has_financial_transaction = _has_financial_transaction; }
	public boolean getCanChangeCashAdvanceImported() { return this.can_change_cash_advance_imported; }
	public void setCanChangeCashAdvanceImported(boolean _can_change_cash_advance_imported) { this.can_change_cash_advance_imported = _can_change_cash_advance_imported; }
	public boolean getCanChangeCashRefundImported() { return this.can_change_cash_refund_imported; }
	public void setCanChangeCashRefundImported(boolean _can_change_cash_refund_imported) { this.can_change_cash_refund_imported = _can_change_cash_refund_imported; }
	public boolean getHasElectronicPayments() { return this.has_electronic_payments; }
	public void setHasElectronicPayments(boolean _has_electronic_payments) { this.has_electronic_payments = _has_electronic_payments; }
	/**
	 * Returns the stored string. It has no surrounding whitespace after getDbValues, is empty
	 * after emptyValues, and is exactly what was passed after setDefaultDocumentTypeId, null
	 * included.
	 */
	public String getDefaultDocumentTypeId() { return this.default_document_type_id; }
	public void setDefaultDocumentTypeId(String _default_document_type_id) { this.default_document_type_id = _default_document_type_id; }
	public String getMandatoryFieldsFatValue() { return this.mandatory_fields_fat_value; }
	public void setMandatoryFieldsFatValue(String _mandatory_fields_fat_value) { this.mandatory_fields_fat_value = _mandatory_fields_fat_value; }
	public String getMandatoryFieldsEfaValue() { return this.mandatory_fields_efa_value; }
	public void setMandatoryFieldsEfaValue(String _mandatory_fields_efa_value) { this.mandatory_fields_efa_value = _mandatory_fields_efa_value; }
	public String getCheckOriginDeleteExpenseValue() { return this.check_origin_delete_expense_value; }
	public void setCheckOriginDeleteExpenseValue(String _check_origin_delete_expense_value) { this.check_origin_delete_expense_value = _check_origin_delete_expense_value; }
	public boolean getCanChooseBranchOffice() { return this.can_choose_branch_office; }
	public void setCanChooseBranchOffice(boolean _can_choose_branch_office) { this.can_choose_branch_office = _can_choose_branch_office; }
	public boolean getCanChooseHomeAddress() { return this.can_choose_home_address; }
	public void setCanChooseHomeAddress(boolean _can_choose_home_address) { this.can_choose_home_address = _can_choose_home_address; }
	public boolean getCanChooseOtherLocation() { return this.can_choose_other_location; }
	public void setCanChooseOtherLocation(boolean _can_choose_other_location) { this.can_choose_other_location = _can_choose_other_location; }
	public boolean getHasApprovalNotesTravel() { return this.has_approval_notes_travel; }
	public void setHasApprovalNotesTravel(boolean _has_approval_notes_travel) { this.has_approval_notes_travel = _has_approval_notes_travel; }
	public boolean getHasMandatoryRejectNotesTravel() { return this.has_mandatory_reject_notes_travel; }
	public void setHasMandatoryRejectNotesTravel(boolean _has_mandatory_reject_notes_travel) { this.has_mandatory_reject_notes_travel = _has_mandatory_reject_notes_travel; }
	public boolean getHasApprovalNotesExpense() { return this.has_approval_notes_expense; }
	public void setHasApprovalNotesExpense(boolean _has_approval_notes_expense) { this.has_approval_notes_expense = _has_approval_notes_expense; }
	public boolean getHasMandatoryRejectNotesExpense() { return this.has_mandatory_reject_notes_expense; }
	public void setHasMandatoryRejectNotesExpense(boolean _has_mandatory_reject_notes_expense) { this.has_mandatory_reject_notes_expense = _has_mandatory_reject_notes_expense; }
	public boolean getCanPersonalMeal() { return this.can_personal_meal; }
	public void setCanPersonalMeal(boolean _can_personal_meal) { this.can_personal_meal = _can_personal_meal; }
	public int getDaysPreviousNewTravel() { return this.days_previous_new_travel; }
	public void setDaysPreviousNewTravel(int _days_previous_new_travel) { this.days_previous_new_travel = _days_previous_new_travel; }
	public boolean getHasPercentageAccRefTravel() { return this.has_percentage_acc_ref_travel; }
	public void setHasPercentageAccRefTravel(boolean _has_percentage_acc_ref_travel) { this.has_percentage_acc_ref_travel = _has_percentage_acc_ref_travel; }
	public boolean getHasPercentageAccRefExpense() { return this.has_percentage_acc_ref_expense; }
	public void setHasPercentageAccRefExpense(boolean _has_percentage_acc_ref_expense) { this.has_percentage_acc_ref_expense = _has_percentage_acc_ref_expense; }
	public int getAccRefEntitiesConfigExpenseTypes() { return this.acc_ref_entities_config_expense_types; }
	public void setAccRefEntitiesConfigExpenseTypes(int _acc_ref_entities_config_expense_types) { this.acc_ref_entities_config_expense_types = _acc_ref_entities_config_expense_types; }
	public boolean getHasEntitiesMileageRefund() { return this.has_entities_mileage_refund; }
	public void setHasEntitiesMileageRefund(boolean _has_entities_mileage_refund) { this.has_entities_mileage_refund = _has_entities_mileage_refund; }
	public String getHtrEntity4ExpenseDescription() { return this.htr_entity_4_expense_description; }
	public void setHtrEntity4ExpenseDescription(String _htr_entity_4_expense_description) { this.htr_entity_4_expense_description = _htr_entity_4_expense_description; }
	public boolean getHasBiohazardTravel() { return this.has_biohazard_travel; }
	public void setHasBiohazardTravel(boolean _has_biohazard_travel) { this.has_biohazard_travel = _has_biohazard_travel; }
	public boolean getHasOcr() { return this.has_ocr; }
	public void setHasOcr(boolean _has_ocr) { this.has_ocr = _has_ocr; }
	public String getCustomerLabel() { return this.customer_label; }
	/**
	 * Stores the label untrimmed, so " Client " set here keeps its spaces until the row is saved
	 * and read back, when getDbValues trims it to "Client".
	 */
	public void setCustomerLabel(String _customer_label) { this.customer_label = _customer_label; }
	public boolean getHasAddressMileageRefund() { return this.has_address_mileage_refund; }
	public void setHasAddressMileageRefund(boolean _has_address_mileage_refund) { this.has_address_mileage_refund = _has_address_mileage_refund; }
	public boolean getHasMandatoryAddressMileageRefund() { return this.has_mandatory_address_mileage_refund; }
	public void setHasMandatoryAddressMileageRefund(boolean _has_mandatory_address_mileage_refund) { this.has_mandatory_address_mileage_refund = _has_mandatory_address_mileage_refund; }
	public boolean getLockDepartureArrivalLocationRefund() { return this.lock_departure_arrival_location_refund; }
	public void setLockDepartureArrivalLocationRefund(boolean _lock_departure_arrival_location_refund) { this.lock_departure_arrival_location_refund = _lock_departure_arrival_location_refund; }
	public boolean getHasCustomToggleRoute() { return this.has_custom_toggle_route; }
	public void setHasCustomToggleRoute(boolean _has_custom_toggle_route) { this.has_custom_toggle_route = _has_custom_toggle_route; }
	public String getCustomToggleRouteText() { return this.custom_toggle_route_text; }
	public void setCustomToggleRouteText(String _custom_toggle_route_text) { this.custom_toggle_route_text = _custom_toggle_route_text; }
	public boolean getHasOtherTransport() { return this.has_other_transport; }
	public void setHasOtherTransport(boolean _has_other_transport) { this.has_other_transport = _has_other_transport; }
	public boolean getHasMandatoryTransport() { return this.has_mandatory_transport; }
	public void setHasMandatoryTransport(boolean _has_mandatory_transport) { this.has_mandatory_transport = _has_mandatory_transport; }
	public boolean getHasCustomItemRoute() { return this.has_custom_item_route; }
	public void setHasCustomItemRoute(boolean _has_custom_item_route) { this.has_custom_item_route = _has_custom_item_route; }
	public boolean getHasDetailedPersonalCarTravel() { return this.has_detailed_personal_car_travel; }
	public void setHasDetailedPersonalCarTravel(boolean _has_detailed_personal_car_travel) { this.has_detailed_personal_car_travel = _has_detailed_personal_car_travel; }
	public boolean getHasNotesPersonalCarTravel() { return this.has_notes_personal_car_travel; }
	public void setHasNotesPersonalCarTravel(boolean _has_notes_personal_car_travel) { this.has_notes_personal_car_travel = _has_notes_personal_car_travel; }
	public boolean getHasMandatoryNotesPersonalCarTravel() { return this.has_mandatory_notes_personal_car_travel; }
	public void setHasMandatoryNotesPersonalCarTravel(boolean _has_mandatory_notes_personal_car_travel) { this.has_mandatory_notes_personal_car_travel = _has_mandatory_notes_personal_car_travel; }
	public boolean getPlanningTimesPartDay() { return this.planning_times_part_day; }
	public void setPlanningTimesPartDay(boolean _planning_times_part_day) { this.planning_times_part_day = _planning_times_part_day; }
	public boolean getHasPartDayDepartureExpense() { return this.has_part_day_departure_expense; }
	public void setHasPartDayDepartureExpense(boolean _has_part_day_departure_expense) { this.has_part_day_departure_expense = _has_part_day_departure_expense; }
	public boolean getHasDefaultDepartureReturnTimeExpense() { return this.has_default_departure_return_time_expense; }
	public void setHasDefaultDepartureReturnTimeExpense(boolean _has_default_departure_return_time_expense) { this.has_default_departure_return_time_expense = _has_default_departure_return_time_expense; }
	public boolean getCanChangeTravelWithRangeAutoFill() { return this.can_change_travel_with_range_auto_fill; }
	public void setCanChangeTravelWithRangeAutoFill(boolean _can_change_travel_with_range_auto_fill) { this.can_change_travel_with_range_auto_fill = _can_change_travel_with_range_auto_fill; }
	public String getCustomDescriptionTravelWithRangeAutoFill() { return this.custom_description_travel_with_range_auto_fill; }
	public void setCustomDescriptionTravelWithRangeAutoFill(String _custom_description_travel_with_range_auto_fill) { this.custom_description_travel_with_range_auto_fill = _custom_description_travel_with_range_auto_fill; }
	public String getDefaultCountryLocationId() { return this.default_country_location_id; }
	/**
	 * Stores the given id as is. getDbValues trims it on read and emptyValues resets it to the
	 * empty string.
	 */
	public void setDefaultCountryLocationId(String _default_country_location_id) { this.default_country_location_id = _default_country_location_id; }
	/**
	 * Last accessor pair, for the last declared field. No accessors for sync_stamp are declared in
	 * this class.
	 */
	public boolean getHasGroupGeoFilterForExpenseType() { return this.has_group_geo_filter_for_expense_type; }
	public void setHasGroupGeoFilterForExpenseType(boolean _has_group_geo_filter_for_expense_type) { this.has_group_geo_filter_for_expense_type = _has_group_geo_filter_for_expense_type; }
	/**
	 * Binds the whole row to an 86-parameter statement in the exact column order of
	 * getInsertString and getReplaceString. company_id goes at 1, max_size_attach at 2, and so on
	 * to has_group_geo_filter_for_expense_type at 85 and the inherited sync_stamp at 86. A field
	 * inserted into the column lists must be inserted here too, with every later index raised by
	 * one.
	 */
	@Override
	protected boolean bindAllColumns(DbStatement statement, errorInfo info)
	{
		// Each bind returns the statement, so a single chained expression fills every slot and the
		// same info collects whatever each call reports. DbStatement indices in this class start
		// at 1.
		statement.bind(company_id, 1, info).bind(max_size_attach, 2, info).bind(days_previous_edit_travel, 3, info).bind(planning_times_enable_check, 4, info).bind(planning_times_mandatory_zero, 5, info).bind(has_departure_arrival_travel, 6, info).bind(has_editable_departure_arrival_travel, 7, info).bind(has_personal_car, 8, info).bind(has_destination_notes, 9, info).bind(has_mandatory_destination_notes, 10, info).bind(has_customer_travel, 11, info).bind(has_contractual_treatment_travel, 12, info).bind(has_time_range_expense, 13, info).bind(has_mandatory_time_range_expense, 14, info).bind(has_departure_arrival_expense, 15, info).bind(has_editable_departure_arrival_expense, 16, info).bind(can_delete_expense_report, 17, info).bind(new_expense_report_start_date, 18, info).bind(new_expense_report_end_date, 19, info).bind(new_expense_report_date_auto_fill_mode_value, 20, info).bind(new_expense_report_date_month_day_limit, 21, info).bind(has_previous_months_travel_expense, 22, info).bind(can_change_date_range_imported_travel, 23, info).bind(can_delete_imported_travel, 24, info).bind(can_change_route_imported_travel, 25, info).bind(can_change_date_range_crm_imported_travel, 26, info).bind(can_delete_crm_imported_travel, 27, info).bind(has_customer_expense, 28, info).bind(has_contractual_treatment_expense, 29, info).bind(can_change_contractual_treatment_imported_travel, 30, info).bind(has_mileage_refund, 31, info).bind(mileage_measurement_unit_value, 32, info).bind(can_change_mileage, 33, info).bind(can_change_empty_mileage, 34, info).bind(can_change_auto_fill_fields, 35, info).bind(can_change_auto_fill_field_imported_travel, 36, info).bind(has_mileage_refund_calculation, 37, info).bind(has_mileage_license_plate, 38, info).bind(has_attachments, 39, info).bind(has_additional_invoice_fields, 40, info).bind(has_notes_expense_report, 41, info).bind(has_mandatory_holiday_notes_expense_report, 42, info).bind(has_financial_transaction, 43, info).bind(can_change_cash_advance_imported, 44, info).bind(can_change_cash_refund_imported, 45, info).bind(has_electronic_payments, 46, info).bind(default_document_type_id, 47, info).bind(mandatory_fields_fat_value, 48, info).bind(mandatory_fields_efa_value, 49, info).bind(check_origin_delete_expense_value, 50, info).bind(can_choose_branch_office, 51, info).bind(can_choose_home_address, 52, info).bind(can_choose_other_location, 53, info).bind(has_approval_notes_travel, 54, info).bind(has_mandatory_reject_notes_travel, 55, info).bind(has_approval_notes_expense, 56, info).bind(has_mandatory_reject_notes_expense, 57, info).bind(can_personal_meal, 58, info).bind(days_previous_new_travel, 59, info).bind(has_percentage_acc_ref_travel, 60, info).bind(has_percentage_acc_ref_expense, 61, info).bind(acc_ref_entities_config_expense_types, 62, info).bind(has_entities_mileage_refund, 63, info).bind(htr_entity_4_expense_description, 64, info).bind(has_biohazard_travel, 65, info).bind(has_ocr, 66, info).bind(customer_label, 67, info).bind(has_address_mileage_refund, 68, info).bind(has_mandatory_address_mileage_refund, 69, info).bind(lock_departure_arrival_location_refund, 70, info).bind(has_custom_toggle_route, 71, info).bind(custom_toggle_route_text, 72, info).bind(has_other_transport, 73, info).bind(has_mandatory_transport, 74, info).bind(has_custom_item_route, 75, info).bind(has_detailed_personal_car_travel, 76, info).bind(has_notes_personal_car_travel, 77, info).bind(has_mandatory_notes_personal_car_travel, 78, info).bind(planning_times_part_day, 79, info).bind(has_part_day_departure_expense, 80, info).bind(has_default_departure_return_time_expense, 81, info).bind(can_change_travel_with_range_auto_fill, 82, info).bind(custom_description_travel_with_range_auto_fill, 83, info).bind(default_country_location_id, 84, info).bind(has_group_geo_filter_for_expense_type, 85, info).bind(sync_stamp, 86, info);
		// The only path returns true, and the binds' outcome is not examined here.
		return true;
	}
	
	/**
	 * Shaped for statements whose only parameter is the key, such as getDeleteString and
	 * getExistenceQueryString, each of which has a single ? on company_id.
	 */
	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement statement, errorInfo info)
	{
		// Index 1 follows the DbStatement numbering used by every bind call in this class, unlike
		// the zero-based DbBaseQuery calls further down.
		statement.bind(company_id, 1, info);
		return true;
	}
	
	
	/**
	 * Matches getUpdateString. The 85 set columns take parameters 1 to 85 in field-declaration
	 * order, ending with sync_stamp at 85, and company_id takes 86 for the where slot. Every
	 * non-key index is therefore one lower than in bindAllColumns; for example, can_personal_meal
	 * is 58 there and 57 here.
	 */
	@Override
	protected boolean bindForFullUpdate(DbStatement statement, errorInfo info)
	{
		// company_id goes last because the update string names it only in its where clause.
		// Binding it first would write the key into max_size_attach and push every later value one
		// column along.
		statement.bind(max_size_attach, 1, info).bind(days_previous_edit_travel, 2, info).bind(planning_times_enable_check, 3, info).bind(planning_times_mandatory_zero, 4, info).bind(has_departure_arrival_travel, 5, info).bind(has_editable_departure_arrival_travel, 6, info).bind(has_personal_car, 7, info).bind(has_destination_notes, 8, info).bind(has_mandatory_destination_notes, 9, info).bind(has_customer_travel, 10, info).bind(has_contractual_treatment_travel, 11, info).bind(has_time_range_expense, 12, info).bind(has_mandatory_time_range_expense, 13, info).bind(has_departure_arrival_expense, 14, info).bind(has_editable_departure_arrival_expense, 15, info).bind(can_delete_expense_report, 16, info).bind(new_expense_report_start_date, 17, info).bind(new_expense_report_end_date, 18, info).bind(new_expense_report_date_auto_fill_mode_value, 19, info).bind(new_expense_report_date_month_day_limit, 20, info).bind(has_previous_months_travel_expense, 21, info).bind(can_change_date_range_imported_travel, 22, info).bind(can_delete_imported_travel, 23, info).bind(can_change_route_imported_travel, 24, info).bind(can_change_date_range_crm_imported_travel, 25, info).bind(can_delete_crm_imported_travel, 26, info).bind(has_customer_expense, 27, info).bind(has_contractual_treatment_expense, 28, info).bind(can_change_contractual_treatment_imported_travel, 29, info).bind(has_mileage_refund, 30, info).bind(mileage_measurement_unit_value, 31, info).bind(can_change_mileage, 32, info).bind(can_change_empty_mileage, 33, info).bind(can_change_auto_fill_fields, 34, info).bind(can_change_auto_fill_field_imported_travel, 35, info).bind(has_mileage_refund_calculation, 36, info).bind(has_mileage_license_plate, 37, info).bind(has_attachments, 38, info).bind(has_additional_invoice_fields, 39, info).bind(has_notes_expense_report, 40, info).bind(has_mandatory_holiday_notes_expense_report, 41, info).bind(has_financial_transaction, 42, info).bind(can_change_cash_advance_imported, 43, info).bind(can_change_cash_refund_imported, 44, info).bind(has_electronic_payments, 45, info).bind(default_document_type_id, 46, info).bind(mandatory_fields_fat_value, 47, info).bind(mandatory_fields_efa_value, 48, info).bind(check_origin_delete_expense_value, 49, info).bind(can_choose_branch_office, 50, info).bind(can_choose_home_address, 51, info).bind(can_choose_other_location, 52, info).bind(has_approval_notes_travel, 53, info).bind(has_mandatory_reject_notes_travel, 54, info).bind(has_approval_notes_expense, 55, info).bind(has_mandatory_reject_notes_expense, 56, info).bind(can_personal_meal, 57, info).bind(days_previous_new_travel, 58, info).bind(has_percentage_acc_ref_travel, 59, info).bind(has_percentage_acc_ref_expense, 60, info).bind(acc_ref_entities_config_expense_types, 61, info).bind(has_entities_mileage_refund, 62, info).bind(htr_entity_4_expense_description, 63, info).bind(has_biohazard_travel, 64, info).bind(has_ocr, 65, info).bind(customer_label, 66, info).bind(has_address_mileage_refund, 67, info).bind(has_mandatory_address_mileage_refund, 68, info).bind(lock_departure_arrival_location_refund, 69, info).bind(has_custom_toggle_route, 70, info).bind(custom_toggle_route_text, 71, info).bind(has_other_transport, 72, info).bind(has_mandatory_transport, 73, info).bind(has_custom_item_route, 74, info).bind(has_detailed_personal_car_travel, 75, info).bind(has_notes_personal_car_travel, 76, info).bind(has_mandatory_notes_personal_car_travel, 77, info).bind(planning_times_part_day, 78, info).bind(has_part_day_departure_expense, 79, info).bind(has_default_departure_return_time_expense, 80, info).bind(can_change_travel_with_range_auto_fill, 81, info).bind(custom_description_travel_with_range_auto_fill, 82, info).bind(default_country_location_id, 83, info).bind(has_group_geo_filter_for_expense_type, 84, info).bind(sync_stamp, 85, info).bind(company_id, 86, info);
		return true;
	}
	
	
	/**
	 * Sets the single parameter of a key lookup through DbBaseQuery, which this class numbers from
	 * 0: the key goes in slot 0, where a DbStatement bind would use 1. The shape fits
	 * getSelectByPrimaryKeyString, whose only ? is company_id.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery query, errorInfo info)
	{
		// company_id is passed as it stands. setCompanyId and getDbValues are the only places in
		// this class that assign it.
		query.setParameter(company_id, 0);
		return true;
	}
	
	
	/**
	 * Copies one result row into the fields. company_id is read from column startColumn and each
	 * following column feeds the next field, 86 columns in all, ending with sync_stamp at
	 * startColumn + 85. A subclass whose query puts extra columns first can pass their count; for
	 * example, 2 reads company_id from column 2 and sync_stamp from 87. Columns count from 0 here.
	 */
	public void getDbValues(DbBaseQuery query, int startColumn)
	{
		// The current field value passed as the second argument selects the getValue overload by
		// the field's type. String results are trimmed, so "C01  " is held as "C01"; the same
		// applies to the nine other String fields read below.
		company_id = query.getValue(startColumn++, company_id).trim();
		// startColumn++ reads at the current index and then advances the local copy, so each line
		// consumes exactly one column. Removing or reordering a line here shifts every later field
		// onto another column.
		max_size_attach = query.getValue(startColumn++, max_size_attach);
		days_previous_edit_travel = query.getValue(startColumn++, days_previous_edit_travel);
		planning_times_enable_check = query.getValue(startColumn++, planning_times_enable_check);
		planning_times_mandatory_zero = query.getValue(startColumn++, planning_times_mandatory_zero);
		has_departure_arrival_travel = query.getValue(startColumn++, has_departure_arrival_travel);
		has_editable_departure_arrival_travel = query.getValue(startColumn++, has_editable_departure_arrival_travel);
		has_personal_car = query.getValue(startColumn++, has_personal_car);
		has_destination_notes = query.getValue(startColumn++, has_destination_notes);
		has_mandatory_destination_notes = query.getValue(startColumn++, has_mandatory_destination_notes);
		has_customer_travel = query.getValue(startColumn++, has_customer_travel);
		has_contractual_treatment_travel = query.getValue(startColumn++, has_contractual_treatment_travel);
		has_time_range_expense = query.getValue(startColumn++, has_time_range_expense);
		has_mandatory_time_range_expense = query.getValue(startColumn++, has_mandatory_time_range_expense);
		has_departure_arrival_expense = query.getValue(startColumn++, has_departure_arrival_expense);
		has_editable_departure_arrival_expense = query.getValue(startColumn++, has_editable_departure_arrival_expense);
		can_delete_expense_report = query.getValue(startColumn++, can_delete_expense_report);
		// Passing the current IHRDate value selects the IHRDate overload of getValue; unlike the
		// String reads, the result is stored without further processing.
		new_expense_report_start_date = query.getValue(startColumn++, new_expense_report_start_date);
		new_expense_report_end_date = query.getValue(startColumn++, new_expense_report_end_date);
		// Read as a plain int, with no range check here.
		new_expense_report_date_auto_fill_mode_value = query.getValue(startColumn++, new_expense_report_date_auto_fill_mode_value);
		new_expense_report_date_month_day_limit = query.getValue(startColumn++, new_expense_report_date_month_day_limit);
		has_previous_months_travel_expense = query.getValue(startColumn++, has_previous_months_travel_expense);
		can_change_date_range_imported_travel = query.getValue(startColumn++, can_change_date_range_imported_travel);
		can_delete_imported_travel = query.getValue(startColumn++, can_delete_imported_travel);
		can_change_route_imported_travel = query.getValue(startColumn++, can_change_route_imported_travel);
		can_change_date_range_crm_imported_travel = query.getValue(startColumn++, can_change_date_range_crm_imported_travel);
		can_delete_crm_imported_travel = query.getValue(startColumn++, can_delete_crm_imported_travel);
		has_customer_expense = query.getValue(startColumn++, has_customer_expense);
		has_contractual_treatment_expense = query.getValue(startColumn++, has_contractual_treatment_expense);
		can_change_contractual_treatment_imported_travel = query.getValue(startColumn++, can_change_contractual_treatment_imported_travel);
		has_mileage_refund = query.getValue(startColumn++, has_mileage_refund);
		mileage_measurement_unit_value = query.getValue(startColumn++, mileage_measurement_unit_value);
		can_change_mileage = query.getValue(startColumn++, can_change_mileage);
		can_change_empty_mileage = query.getValue(startColumn++, can_change_empty_mileage);
		can_change_auto_fill_fields = query.getValue(startColumn++, can_change_auto_fill_fields);
		can_change_auto_fill_field_imported_travel = query.getValue(startColumn++, can_change_auto_fill_field_imported_travel);
		has_mileage_refund_calculation = query.getValue(startColumn++, has_mileage_refund_calculation);
		has_mileage_license_plate = query.getValue(startColumn++, has_mileage_license_plate);
		has_attachments = query.getValue(startColumn++, has_attachments);
		has_additional_invoice_fields = query.getValue(startColumn++, has_additional_invoice_fields);
		has_notes_expense_report = query.getValue(startColumn++, has_notes_expense_report);
		has_mandatory_holiday_notes_expense_report = query.getValue(startColumn++, has_mandatory_holiday_notes_expense_report);
		has_financial_transaction = query.getValue(startColumn++, has_financial_transaction);
		can_change_cash_advance_imported = query.getValue(startColumn++, can_change_cash_advance_imported);
		can_change_cash_refund_imported = query.getValue(startColumn++, can_change_cash_refund_imported);
		has_electronic_payments = query.getValue(startColumn++, has_electronic_payments);
		// First of the String reads after the key, trimmed like company_id so the stored value
		// carries no surrounding spaces.
		default_document_type_id = query.getValue(startColumn++, default_document_type_id).trim();
		mandatory_fields_fat_value = query.getValue(startColumn++, mandatory_fields_fat_value).trim();
		mandatory_fields_efa_value = query.getValue(startColumn++, mandatory_fields_efa_value).trim();
		check_origin_delete_expense_value = query.getValue(startColumn++, check_origin_delete_expense_value).trim();
		can_choose_branch_office = query.getValue(startColumn++, can_choose_branch_office);
		can_choose_home_address = query.getValue(startColumn++, can_choose_home_address);
		can_choose_other_location = query.getValue(startColumn++, can_choose_other_location);
		has_approval_notes_travel = query.getValue(startColumn++, has_approval_notes_travel);
		has_mandatory_reject_notes_travel = query.getValue(startColumn++, has_mandatory_reject_notes_travel);
		has_approval_notes_expense = query.getValue(startColumn++, has_approval_notes_expense);
		has_mandatory_reject_notes_expense = query.getValue(startColumn++, has_mandatory_reject_notes_expense);
		can_personal_meal = query.getValue(startColumn++, can_personal_meal);
		// int read at startColumn + 58, right after the last boolean of the approval block.
		days_previous_new_travel = query.getValue(startColumn++, days_previous_new_travel);
		has_percentage_acc_ref_travel = query.getValue(startColumn++, has_percentage_acc_ref_travel);
		has_percentage_acc_ref_expense = query.getValue(startColumn++, has_percentage_acc_ref_expense);
		acc_ref_entities_config_expense_types = query.getValue(startColumn++, acc_ref_entities_config_expense_types);
		has_entities_mileage_refund = query.getValue(startColumn++, has_entities_mileage_refund);
		// Trimmed String read at startColumn + 63.
		htr_entity_4_expense_description = query.getValue(startColumn++, htr_entity_4_expense_description).trim();
		has_biohazard_travel = query.getValue(startColumn++, has_biohazard_travel);
		has_ocr = query.getValue(startColumn++, has_ocr);
		// Trimmed String read at startColumn + 66, between has_ocr and the address flags.
		customer_label = query.getValue(startColumn++, customer_label).trim();
		has_address_mileage_refund = query.getValue(startColumn++, has_address_mileage_refund);
		has_mandatory_address_mileage_refund = query.getValue(startColumn++, has_mandatory_address_mileage_refund);
		lock_departure_arrival_location_refund = query.getValue(startColumn++, lock_departure_arrival_location_refund);
		has_custom_toggle_route = query.getValue(startColumn++, has_custom_toggle_route);
		// Trimmed String read at startColumn + 71.
		custom_toggle_route_text = query.getValue(startColumn++, custom_toggle_route_text).trim();
		has_other_transport = query.getValue(startColumn++, has_other_transport);
		has_mandatory_transport = query.getValue(startColumn++, has_mandatory_transport);
		has_custom_item_route = query.getValue(startColumn++, has_custom_item_route);
		has_detailed_personal_car_travel = query.getValue(startColumn++, has_detailed_personal_car_travel);
		has_notes_personal_car_travel = query.getValue(startColumn++, has_notes_personal_car_travel);
		has_mandatory_notes_personal_car_travel = query.getValue(startColumn++, has_mandatory_notes_personal_car_travel);
		planning_times_part_day = query.getValue(startColumn++, planning_times_part_day);
		has_part_day_departure_expense = query.getValue(startColumn++, has_part_day_departure_expense);
		has_default_departure_return_time_expense = query.getValue(startColumn++, has_default_departure_return_time_expense);
		can_change_travel_with_range_auto_fill = query.getValue(startColumn++, can_change_travel_with_range_auto_fill);
		// Trimmed String read at startColumn + 82.
		custom_description_travel_with_range_auto_fill = query.getValue(startColumn++, custom_description_travel_with_range_auto_fill).trim();
		// Last of the ten trimmed String reads, at startColumn + 83.
		default_country_location_id = query.getValue(startColumn++, default_country_location_id).trim();
		// Last declared field, read from startColumn + 84.
		has_group_geo_filter_for_expense_type = query.getValue(startColumn++, has_group_geo_filter_for_expense_type);
		// The inherited sync_stamp closes the row at startColumn + 85, matching its place as the
		// 86th column in every column list. startColumn has then advanced by 86, but the advanced
		// value is not returned to the caller.
		sync_stamp = query.getValue(startColumn++, sync_stamp);
	}


	/**
	 * Entry point for this class's own queries, whose first selected column is company_id, so
	 * reading starts at column 0.
	 */
	@Override
	public void getDbValues(DbBaseQuery query)
	{
		getDbValues(query, 0);
	}


	/**
	 * <p>Initialize the fields with their default values</p>
	 */
	@Override
	public void emptyValues()
	{
		// The parent reset runs first, and the assignments below then set the fields declared
		// here. sync_stamp is not assigned in this method, and company_id is left as it was, so a
		// reset object keeps its key.
		super.emptyValues();
		// Numbers go back to 0 and flags to false.
		max_size_attach = 0;
		days_previous_edit_travel = 0;
		planning_times_enable_check = false;
		planning_times_mandatory_zero = false;
		has_departure_arrival_travel = false;
		has_editable_departure_arrival_travel = false;
		has_personal_car = false;
		has_destination_notes = false;
		has_mandatory_destination_notes = false;
		has_customer_travel = false;
		has_contractual_treatment_travel = false;
		has_time_range_expense = false;
		has_mandatory_time_range_expense = false;
		has_departure_arrival_expense = false;
		has_editable_departure_arrival_expense = false;
		can_delete_expense_report = false;
		// Dates reset to HRDate.zero() rather than null, so after a reset the two date getters,
		// and the binds that write these columns, receive a date object.
		new_expense_report_start_date = HRDate.zero();
		new_expense_report_end_date = HRDate.zero();
		new_expense_report_date_auto_fill_mode_value = 0;
		new_expense_report_date_month_day_limit = 0;
		has_previous_months_travel_expense = false;
		can_change_date_range_imported_travel = false;
		can_delete_imported_travel = false;
		can_change_route_imported_travel = false;
		can_change_date_range_crm_imported_travel = false;
		can_delete_crm_imported_travel = false;
		has_customer_expense = false;
		has_contractual_treatment_expense = false;
		can_change_contractual_treatment_imported_travel = false;
		has_mileage_refund = false;
		mileage_measurement_unit_value = 0;
		can_change_mileage = false;
		can_change_empty_mileage = false;
		can_change_auto_fill_fields = false;
		can_change_auto_fill_field_imported_travel = false;
		has_mileage_refund_calculation = false;
		has_mileage_license_plate = false;
		has_attachments = false;
		has_additional_invoice_fields = false;
		has_notes_expense_report = false;
		has_mandatory_holiday_notes_expense_report = false;
		has_financial_transaction = false;
		can_change_cash_advance_imported = false;
		can_change_cash_refund_imported = false;
		has_electronic_payments = false;
		// Strings reset to the empty string rather than null, so a bind after a reset writes empty
		// text for these columns, and callers of the String getters do not receive null from this
		// path.
		default_document_type_id = "";
		mandatory_fields_fat_value = "";
		mandatory_fields_efa_value = "";
		check_origin_delete_expense_value = "";
		can_choose_branch_office = false;
		can_choose_home_address = false;
		can_choose_other_location = false;
		has_approval_notes_travel = false;
		has_mandatory_reject_notes_travel = false;
		has_approval_notes_expense = false;
		has_mandatory_reject_notes_expense = false;
		can_personal_meal = false;
		days_previous_new_travel = 0;
		has_percentage_acc_ref_travel = false;
		has_percentage_acc_ref_expense = false;
		// int column reset to 0 like the other numeric fields.
		acc_ref_entities_config_expense_types = 0;
		has_entities_mileage_refund = false;
		htr_entity_4_expense_description = "";
		has_biohazard_travel = false;
		has_ocr = false;
		customer_label = "";
		has_address_mileage_refund = false;
		has_mandatory_address_mileage_refund = false;
		lock_departure_arrival_location_refund = false;
		has_custom_toggle_route = false;
		custom_toggle_route_text = "";
		has_other_transport = false;
		has_mandatory_transport = false;
		has_custom_item_route = false;
		has_detailed_personal_car_travel = false;
		has_notes_personal_car_travel = false;
		has_mandatory_notes_personal_car_travel = false;
		planning_times_part_day = false;
		has_part_day_departure_expense = false;
		has_default_departure_return_time_expense = false;
		can_change_travel_with_range_auto_fill = false;
		custom_description_travel_with_range_auto_fill = "";
		default_country_location_id = "";
		// Last field reset. A new field added to the class needs a line here too, or it keeps its
		// previous value across a reset.
		has_group_geo_filter_for_expense_type = false;
	}

	
	/**
	 * Builds a key string from company_id alone, and hashCode reuses it, so the text returned here
	 * is also what hashing depends on. None of the other 85 columns appear in it.
	 */
	@Override
	public String toString()
	{
		// Arrays.asList wraps the single key in a list for StringUtilities.join with "/" as
		// separator. Only company_id is listed, so no other field affects the result.
		return StringUtilities.join("/", Arrays.asList(company_id));
	}

	/**
	 * Hashes the toString text, so two instances with the same company_id get the same hash
	 * whatever their other fields hold.
	 */
	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}
	
	/**
	 * Two instances are equal when the other is any HTRCompanyConfigDAO, including a different
	 * subclass, and StringUtilities.Equal reports their company_id values as equal; the remaining
	 * fields are ignored. instanceof is false for null, so equals(null) returns false.
	 */
	@Override
	public boolean equals(Object other)
	{
		// The cast runs only after instanceof succeeds, because && skips its right side when the
		// left is false, so this line cannot throw ClassCastException.
		return (other instanceof HTRCompanyConfigDAO && StringUtilities.Equal(((HTRCompanyConfigDAO)other).company_id, company_id));
	}


	/**
	 * <p>Bind a <code>query</code> object with the proper parameters to iterate over all elements of the table</p>
	 * @param query the destination <code>DbBaseQuery</code> object to bind the parameters to
	 * @param info  the error stack information to add possible errors to
	 * @return always true, there are no parameters to bind
	 */
	@Override
	protected boolean bindFullIterator(DbBaseQuery query, errorInfo info) { return true;}


	/**
	 * <p>A string implementing the delete sql statement, with parameters bound to the primary key</p>
	 * @return a sql query string
	 */
	@Override
	protected String getDeleteString(){ return "delete from companies_config_htr where company_id = ?";}


	/**
	 * <p>A string implementing the check for existence sql statement, with parameters bound to the primary key</p>
	 * @return a sql query string
	 */
	@Override
	protected String getExistenceQueryString(){return "select exists(select 1 from companies_config_htr where company_id = ? limit 1)";}


	/**
	 * <p>A sql query that iterates over the whole table elements. Meant to be overwritten by specific objects to add custom joins beyond {@link #getSelectStringSTATIC()}</p>
	 * @return a sql query string
	 */
	@Override
	protected String getFullIteratorString(){return "select company_id, max_size_attach, days_previous_edit_travel, planning_times_enable_check, planning_times_mandatory_zero, has_departure_arrival_travel, has_editable_departure_arrival_travel, has_personal_car, has_destination_notes, has_mandatory_destination_notes, has_customer_travel, has_contractual_treatment_travel, has_time_range_expense, has_mandatory_time_range_expense, has_departure_arrival_expense, has_editable_departure_arrival_expense, can_delete_expense_report, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode_value, new_expense_report_date_month_day_limit, has_previous_months_travel_expense, can_change_date_range_imported_travel, can_delete_imported_travel, can_change_route_imported_travel, can_change_date_range_crm_imported_travel, can_delete_crm_imported_travel, has_customer_expense, has_contractual_treatment_expense, can_change_contractual_treatment_imported_travel, has_mileage_refund, mileage_measurement_unit_value, can_change_mileage, can_change_empty_mileage, can_change_auto_fill_fields, can_change_auto_fill_field_imported_travel, has_mileage_refund_calculation, has_mileage_license_plate, has_attachments, has_additional_invoice_fields, has_notes_expense_report, has_mandatory_holiday_notes_expense_report, has_financial_transaction, can_change_cash_advance_imported, can_change_cash_refund_imported, has_electronic_payments, default_document_type_id, mandatory_fields_fat_value, mandatory_fields_efa_value, check_origin_delete_expense_value, can_choose_branch_office, can_choose_home_address, can_choose_other_location, has_approval_notes_travel, has_mandatory_reject_notes_travel, has_approval_notes_expense, has_mandatory_reject_notes_expense, can_personal_meal, days_previous_new_travel, has_percentage_acc_ref_travel, has_percentage_acc_ref_expense, acc_ref_entities_config_expense_types, has_entities_mileage_refund, htr_entity_4_expense_description, has_biohazard_travel, has_ocr, customer_label, has_address_mileage_refund, has_mandatory_address_mileage_refund, lock_departure_arrival_location_refund, has_custom_toggle_route, custom_toggle_route_text, has_other_transport, has_mandatory_transport, has_custom_item_route, has_detailed_personal_car_travel, has_notes_personal_car_travel, has_mandatory_notes_personal_car_travel, planning_times_part_day, has_part_day_departure_expense, has_default_departure_return_time_expense, can_change_travel_with_range_auto_fill, custom_description_travel_with_range_auto_fill, default_country_location_id, has_group_geo_filter_for_expense_type, sync_stamp from companies_config_htr";}


	/**
	 * <p>A string implementing the insert sql statement</p>
	 * @return the sql query string
	 */
	@Override
	protected String getInsertString(){return  "insert into companies_config_htr(company_id, max_size_attach, days_previous_edit_travel, planning_times_enable_check, planning_times_mandatory_zero, has_departure_arrival_travel, has_editable_departure_arrival_travel, has_personal_car, has_destination_notes, has_mandatory_destination_notes, has_customer_travel, has_contractual_treatment_travel, has_time_range_expense, has_mandatory_time_range_expense, has_departure_arrival_expense, has_editable_departure_arrival_expense, can_delete_expense_report, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode_value, new_expense_report_date_month_day_limit, has_previous_months_travel_expense, can_change_date_range_imported_travel, can_delete_imported_travel, can_change_route_imported_travel, can_change_date_range_crm_imported_travel, can_delete_crm_imported_travel, has_customer_expense, has_contractual_treatment_expense, can_change_contractual_treatment_imported_travel, has_mileage_refund, mileage_measurement_unit_value, can_change_mileage, can_change_empty_mileage, can_change_auto_fill_fields, can_change_auto_fill_field_imported_travel, has_mileage_refund_calculation, has_mileage_license_plate, has_attachments, has_additional_invoice_fields, has_notes_expense_report, has_mandatory_holiday_notes_expense_report, has_financial_transaction, can_change_cash_advance_imported, can_change_cash_refund_imported, has_electronic_payments, default_document_type_id, mandatory_fields_fat_value, mandatory_fields_efa_value, check_origin_delete_expense_value, can_choose_branch_office, can_choose_home_address, can_choose_other_location, has_approval_notes_travel, has_mandatory_reject_notes_travel, has_approval_notes_expense, has_mandatory_reject_notes_expense, can_personal_meal, days_previous_new_travel, has_percentage_acc_ref_travel, has_percentage_acc_ref_expense, acc_ref_entities_config_expense_types, has_entities_mileage_refund, htr_entity_4_expense_description, has_biohazard_travel, has_ocr, customer_label, has_address_mileage_refund, has_mandatory_address_mileage_refund, lock_departure_arrival_location_refund, has_custom_toggle_route, custom_toggle_route_text, has_other_transport, has_mandatory_transport, has_custom_item_route, has_detailed_personal_car_travel, has_notes_personal_car_travel, has_mandatory_notes_personal_car_travel, planning_times_part_day, has_part_day_departure_expense, has_default_departure_return_time_expense, can_change_travel_with_range_auto_fill, custom_description_travel_with_range_auto_fill, default_country_location_id, has_group_geo_filter_for_expense_type, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";}


	/**
	 * <p>A string implementing the replace into sql statement</p>
	 * @return the sql query string
	 */
	@Override
	protected String getReplaceString(){return "replace into companies_config_htr(company_id, max_size_attach, days_previous_edit_travel, planning_times_enable_check, planning_times_mandatory_zero, has_departure_arrival_travel, has_editable_departure_arrival_travel, has_personal_car, has_destination_notes, has_mandatory_destination_notes, has_customer_travel, has_contractual_treatment_travel, has_time_range_expense, has_mandatory_time_range_expense, has_departure_arrival_expense, has_editable_departure_arrival_expense, can_delete_expense_report, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode_value, new_expense_report_date_month_day_limit, has_previous_months_travel_expense, can_change_date_range_imported_travel, can_delete_imported_travel, can_change_route_imported_travel, can_change_date_range_crm_imported_travel, can_delete_crm_imported_travel, has_customer_expense, has_contractual_treatment_expense, can_change_contractual_treatment_imported_travel, has_mileage_refund, mileage_measurement_unit_value, can_change_mileage, can_change_empty_mileage, can_change_auto_fill_fields, can_change_auto_fill_field_imported_travel, has_mileage_refund_calculation, has_mileage_license_plate, has_attachments, has_additional_invoice_fields, has_notes_expense_report, has_mandatory_holiday_notes_expense_report, has_financial_transaction, can_change_cash_advance_imported, can_change_cash_refund_imported, has_electronic_payments, default_document_type_id, mandatory_fields_fat_value, mandatory_fields_efa_value, check_origin_delete_expense_value, can_choose_branch_office, can_choose_home_address, can_choose_other_location, has_approval_notes_travel, has_mandatory_reject_notes_travel, has_approval_notes_expense, has_mandatory_reject_notes_expense, can_personal_meal, days_previous_new_travel, has_percentage_acc_ref_travel, has_percentage_acc_ref_expense, acc_ref_entities_config_expense_types, has_entities_mileage_refund, htr_entity_4_expense_description, has_biohazard_travel, has_ocr, customer_label, has_address_mileage_refund, has_mandatory_address_mileage_refund, lock_departure_arrival_location_refund, has_custom_toggle_route, custom_toggle_route_text, has_other_transport, has_mandatory_transport, has_custom_item_route, has_detailed_personal_car_travel, has_notes_personal_car_travel, has_mandatory_notes_personal_car_travel, planning_times_part_day, has_part_day_departure_expense, has_default_departure_return_time_expense, can_change_travel_with_range_auto_fill, custom_description_travel_with_range_auto_fill, default_country_location_id, has_group_geo_filter_for_expense_type, sync_stamp) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";}


	/**
	 * <p>A string implementing the select by primary key sql statement</p>
	 * @return the sql query string
	 */
	@Override
	protected String getSelectByPrimaryKeyString(){return "select company_id, max_size_attach, days_previous_edit_travel, planning_times_enable_check, planning_times_mandatory_zero, has_departure_arrival_travel, has_editable_departure_arrival_travel, has_personal_car, has_destination_notes, has_mandatory_destination_notes, has_customer_travel, has_contractual_treatment_travel, has_time_range_expense, has_mandatory_time_range_expense, has_departure_arrival_expense, has_editable_departure_arrival_expense, can_delete_expense_report, new_expense_report_start_date, new_expense_report_end_date, new_expense_report_date_auto_fill_mode_value, new_expense_report_date_month_day_limit, has_previous_months_travel_expense, can_change_date_range_imported_travel, can_delete_imported_travel, can_change_route_imported_travel, can_change_date_range_crm_imported_travel, can_delete_crm_imported_travel, has_customer_expense, has_contractual_treatment_expense, can_change_contractual_treatment_imported_travel, has_mileage_refund, mileage_measurement_unit_value, can_change_mileage, can_change_empty_mileage, can_change_auto_fill_fields, can_change_auto_fill_field_imported_travel, has_mileage_refund_calculation, has_mileage_license_plate, has_attachments, has_additional_invoice_fields, has_notes_expense_report, has_mandatory_holiday_notes_expense_report, has_financial_transaction, can_change_cash_advance_imported, can_change_cash_refund_imported, has_electronic_payments, default_document_type_id, mandatory_fields_fat_value, mandatory_fields_efa_value, check_origin_delete_expense_value, can_choose_branch_office, can_choose_home_address, can_choose_other_location, has_approval_notes_travel, has_mandatory_reject_notes_travel, has_approval_notes_expense, has_mandatory_reject_notes_expense, can_personal_meal, days_previous_new_travel, has_percentage_acc_ref_travel, has_percentage_acc_ref_expense, acc_ref_entities_config_expense_types, has_entities_mileage_refund, htr_entity_4_expense_description, has_biohazard_travel, has_ocr, customer_label, has_address_mileage_refund, has_mandatory_address_mileage_refund, lock_departure_arrival_location_refund, has_custom_toggle_route, custom_toggle_route_text, has_other_transport, has_mandatory_transport, has_custom_item_route, has_detailed_personal_car_travel, has_notes_personal_car_travel, has_mandatory_notes_personal_car_travel, planning_times_part_day, has_part_day_departure_expense, has_default_departure_return_time_expense, can_change_travel_with_range_auto_fill, custom_description_travel_with_range_auto_fill, default_country_location_id, has_group_geo_filter_for_expense_type, sync_stamp from companies_config_htr where company_id = ?";}


	/**
	 * <p>A string implementing the update sql statement, with parameters bound to the primary key</p>
	 * @return the sql query string
	 */
	@Override
	protected String getUpdateString(){return "update companies_config_htr set max_size_attach = ?, days_previous_edit_travel = ?, planning_times_enable_check = ?, planning_times_mandatory_zero = ?, has_departure_arrival_travel = ?, has_editable_departure_arrival_travel = ?, has_personal_car = ?, has_destination_notes = ?, has_mandatory_destination_notes = ?, has_customer_travel = ?, has_contractual_treatment_travel = ?, has_time_range_expense = ?, has_mandatory_time_range_expense = ?, has_departure_arrival_expense = ?, has_editable_departure_arrival_expense = ?, can_delete_expense_report = ?, new_expense_report_start_date = ?, new_expense_report_end_date = ?, new_expense_report_date_auto_fill_mode_value = ?, new_expense_report_date_month_day_limit = ?, has_previous_months_travel_expense = ?, can_change_date_range_imported_travel = ?, can_delete_imported_travel = ?, can_change_route_imported_travel = ?, can_change_date_range_crm_imported_travel = ?, can_delete_crm_imported_travel = ?, has_customer_expense = ?, has_contractual_treatment_expense = ?, can_change_contractual_treatment_imported_travel = ?, has_mileage_refund = ?, mileage_measurement_unit_value = ?, can_change_mileage = ?, can_change_empty_mileage = ?, can_change_auto_fill_fields = ?, can_change_auto_fill_field_imported_travel = ?, has_mileage_refund_calculation = ?, has_mileage_license_plate = ?, has_attachments = ?, has_additional_invoice_fields = ?, has_notes_expense_report = ?, has_mandatory_holiday_notes_expense_report = ?, has_financial_transaction = ?, can_change_cash_advance_imported = ?, can_change_cash_refund_imported = ?, has_electronic_payments = ?, default_document_type_id = ?, mandatory_fields_fat_value = ?, mandatory_fields_efa_value = ?, check_origin_delete_expense_value = ?, can_choose_branch_office = ?, can_choose_home_address = ?, can_choose_other_location = ?, has_approval_notes_travel = ?, has_mandatory_reject_notes_travel = ?, has_approval_notes_expense = ?, has_mandatory_reject_notes_expense = ?, can_personal_meal = ?, days_previous_new_travel = ?, has_percentage_acc_ref_travel = ?, has_percentage_acc_ref_expense = ?, acc_ref_entities_config_expense_types = ?, has_entities_mileage_refund = ?, htr_entity_4_expense_description = ?, has_biohazard_travel = ?, has_ocr = ?, customer_label = ?, has_address_mileage_refund = ?, has_mandatory_address_mileage_refund = ?, lock_departure_arrival_location_refund = ?, has_custom_toggle_route = ?, custom_toggle_route_text = ?, has_other_transport = ?, has_mandatory_transport = ?, has_custom_item_route = ?, has_detailed_personal_car_travel = ?, has_notes_personal_car_travel = ?, has_mandatory_notes_personal_car_travel = ?, planning_times_part_day = ?, has_part_day_departure_expense = ?, has_default_departure_return_time_expense = ?, can_change_travel_with_range_auto_fill = ?, custom_description_travel_with_range_auto_fill = ?, default_country_location_id = ?, has_group_geo_filter_for_expense_type = ?, sync_stamp = ?  where company_id = ?";}
}
