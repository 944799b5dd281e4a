/*
 * Maps one expense_types_htr row, keyed by company_id and type_id, with 44 further columns plus
 * the inherited sync_stamp, for 47 in all. Every SQL string lists the columns in one fixed order,
 * and the binders and readers hard-code those positions. Insert and replace bind placeholders 1 to
 * 47. Update binds the 45 non-key values at 1 to 45 and the key pair at 46 and 47. getDbValues
 * reads select indexes 0 to 46. Adding or moving a column means changing the select, insert,
 * replace and update strings, bindAllColumns, bindForFullUpdate, getDbValues, emptyValues and
 * getFieldCountSTATIC together.
 */
package com.renvalor.hrobjects.dao;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(expense_types_htr)</b>: an expense type of a company and the fields its expenses have or need.
 */
public abstract class HTRExpenseTypeDAO extends DbSyncableDao
{
	/**
	 * company_id and type_id form the key. The delete, update, select-by-key and existence strings
	 * all match on this pair, in that order.
	 */
	protected String company_id = "";
	protected String type_id = "";
	/**
	 * The initial values below equal those emptyValues resets to, so a new object and an emptied
	 * one start out the same.
	 */
	protected String description = "";
	protected String icon_id = "";
	/**
	 * In this class these non-key fields have only getters. They are filled by getDbValues and
	 * cleared by emptyValues.
	 */
	protected String payment_type_company_id = "";
	protected String payment_type_id = "";
	/**
	 * Boolean flags start here at insert placeholder 7 and run to 15, then resume at 22.
	 */
	protected boolean has_mandatory_attachment = false;
	protected boolean has_dates = false;
	protected boolean has_mandatory_dates = false;
	protected boolean allow_repeated_expense_per_day = false;
	protected boolean has_detection = false;
	protected boolean has_place = false;
	protected boolean has_mandatory_place = false;
	protected boolean has_mandatory_notes = false;
	protected boolean has_fixed_amount = false;
	/**
	 * view_order and default_vat_rate_id are the only int columns. They sit at insert placeholders
	 * 16 and 19 and at select indexes 15 and 18.
	 */
	protected int view_order = 0;
	/**
	 * The five default_* columns take insert placeholders 17 to 21, and all but
	 * default_vat_rate_id are text.
	 */
	protected String default_document_type = "";
	protected String default_vat_rate_company_id = "";
	protected int default_vat_rate_id = 0;
	protected String default_supplier_company_id = "";
	protected String default_supplier_id = "";
	/**
	 * From here to the end of the fields every column is a boolean flag, bound at insert
	 * placeholders 22 to 46 and read at select indexes 21 to 45.
	 */
	protected boolean disable_mandatory_attach_efa = false;
	protected boolean has_in_out_place_expense = false;
	protected boolean has_editable_type_doc = false;
	protected boolean has_job_order = false;
	protected boolean has_mandatory_job_order = false;
	protected boolean has_cost_center = false;
	protected boolean has_guest = false;
	protected boolean has_mandatory_guest = false;
	protected boolean guest_mode_allow_internal = false;
	protected boolean guest_mode_allow_external = false;
	protected boolean guest_mode_has_external_mandatory_fields = false;
	protected boolean can_add = false;
	protected boolean has_distance = false;
	protected boolean has_mandatory_distance = false;
	protected boolean has_license_plate = false;
	protected boolean has_mandatory_license_plate = false;
	protected boolean has_assigned_car_data = false;
	protected boolean has_mandatory_assigned_car_data = false;
	protected boolean has_pool_car_data = false;
	protected boolean has_mandatory_pool_car_data = false;
	protected boolean has_acc_ref = false;
	protected boolean has_htr_entity_4 = false;
	protected boolean allow_htr_entity_and_cost_center_together = false;
	protected boolean has_job_order_invoice = false;
	protected boolean allow_place_autofill_from_route = false;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	/**
	 * Only the two key fields have setters, and the key binders read them. A select by key, delete
	 * or existence check therefore needs both set first. getDbValues also trims these columns when
	 * reading them.
	 */
	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public String getTypeId() { return type_id; }

	public void setTypeId( String value ) { this.type_id = StringUtilities.emptyOrTrim( value ); }

	public String getDescription() { return description; }

	public String getIconId() { return icon_id; }

	public String getPaymentTypeCompanyId() { return payment_type_company_id; }

	public String getPaymentTypeId() { return payment_type_id; }

	public boolean getHasMandatoryAttachment() { return has_mandatory_attachment; }

	public boolean getHasDates() { return has_dates; }

	public boolean getHasMandatoryDates() { return has_mandatory_dates; }

	public boolean getAllowRepeatedExpensePerDay() { return allow_repeated_expense_per_day; }

	public boolean getHasDetection() { return has_detection; }

	public boolean getHasPlace() { return has_place; }

	public boolean getHasMandatoryPlace() { return has_mandatory_place; }

	public boolean getHasMandatoryNotes() { return has_mandatory_notes; }

	public boolean getHasFixedAmount() { return has_fixed_amount; }

	public int getViewOrder() { return view_order; }

	public String getDefaultDocumentType() { return default_document_type; }

	public String getDefaultVatRateCompanyId() { return default_vat_rate_company_id; }

	public int getDefaultVatRateId() { return default_vat_rate_id; }

	public String getDefaultSupplierCompanyId() { return default_supplier_company_id; }

	public String getDefaultSupplierId() { return default_supplier_id; }

	public boolean getDisableMandatoryAttachEfa() { return disable_mandatory_attach_efa; }

	public boolean getHasInOutPlaceExpense() { return has_in_out_place_expense; }

	public boolean getHasEditableTypeDoc() { return has_editable_type_doc; }

	public boolean getHasJobOrder() { return has_job_order; }

	public boolean getHasMandatoryJobOrder() { return has_mandatory_job_order; }

	public boolean getHasCostCenter() { return has_cost_center; }

	public boolean getHasGuest() { return has_guest; }

	public boolean getHasMandatoryGuest() { return has_mandatory_guest; }

	public boolean getGuestModeAllowInternal() { return guest_mode_allow_internal; }

	public boolean getGuestModeAllowExternal() { return guest_mode_allow_external; }

	public boolean getGuestModeHasExternalMandatoryFields() { return guest_mode_has_external_mandatory_fields; }

	public boolean getCanAdd() { return can_add; }

	public boolean getHasDistance() { return has_distance; }

	public boolean getHasMandatoryDistance() { return has_mandatory_distance; }

	public boolean getHasLicensePlate() { return has_license_plate; }

	public boolean getHasMandatoryLicensePlate() { return has_mandatory_license_plate; }

	public boolean getHasAssignedCarData() { return has_assigned_car_data; }

	public boolean getHasMandatoryAssignedCarData() { return has_mandatory_assigned_car_data; }

	public boolean getHasPoolCarData() { return has_pool_car_data; }

	public boolean getHasMandatoryPoolCarData() { return has_mandatory_pool_car_data; }

	public boolean getHasAccRef() { return has_acc_ref; }

	public boolean getHasHtrEntity4() { return has_htr_entity_4; }

	public boolean getAllowHtrEntityAndCostCenterTogether() { return allow_htr_entity_and_cost_center_together; }

	public boolean getHasJobOrderInvoice() { return has_job_order_invoice; }

	public boolean getAllowPlaceAutofillFromRoute() { return allow_place_autofill_from_route; }

	@Override
	public void emptyValues()
	{
		// The parent's own state is reset first. Every field of this class then goes back to its
		// initial value, including both key fields. sync_stamp is not touched here.
		super.emptyValues();
		company_id = "";
		type_id = "";
		description = "";
		icon_id = "";
		payment_type_company_id = "";
		payment_type_id = "";
		has_mandatory_attachment = false;
		has_dates = false;
		has_mandatory_dates = false;
		allow_repeated_expense_per_day = false;
		has_detection = false;
		has_place = false;
		has_mandatory_place = false;
		has_mandatory_notes = false;
		has_fixed_amount = false;
		view_order = 0;
		default_document_type = "";
		default_vat_rate_company_id = "";
		default_vat_rate_id = 0;
		default_supplier_company_id = "";
		default_supplier_id = "";
		disable_mandatory_attach_efa = false;
		has_in_out_place_expense = false;
		has_editable_type_doc = false;
		has_job_order = false;
		has_mandatory_job_order = false;
		has_cost_center = false;
		has_guest = false;
		has_mandatory_guest = false;
		guest_mode_allow_internal = false;
		guest_mode_allow_external = false;
		guest_mode_has_external_mandatory_fields = false;
		can_add = false;
		has_distance = false;
		has_mandatory_distance = false;
		has_license_plate = false;
		has_mandatory_license_plate = false;
		has_assigned_car_data = false;
		has_mandatory_assigned_car_data = false;
		has_pool_car_data = false;
		has_mandatory_pool_car_data = false;
		has_acc_ref = false;
		has_htr_entity_4 = false;
		allow_htr_entity_and_cost_center_together = false;
		has_job_order_invoice = false;
		allow_place_autofill_from_route = false;
	}

	/**
	 * Placeholders follow the insert and replace column lists one for one from 1: company_id is 1,
	 * type_id 2 and sync_stamp 47. Placeholder n here matches select index n-1 in getDbValues; for
	 * example, view_order is placeholder 16 and index 15.
	 */
	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( type_id, 2, info );
		stmt.bind( description, 3, info );
		stmt.bind( icon_id, 4, info );
		stmt.bind( payment_type_company_id, 5, info );
		stmt.bind( payment_type_id, 6, info );
		stmt.bind( has_mandatory_attachment, 7, info );
		stmt.bind( has_dates, 8, info );
		stmt.bind( has_mandatory_dates, 9, info );
		stmt.bind( allow_repeated_expense_per_day, 10, info );
		stmt.bind( has_detection, 11, info );
		stmt.bind( has_place, 12, info );
		stmt.bind( has_mandatory_place, 13, info );
		stmt.bind( has_mandatory_notes, 14, info );
		stmt.bind( has_fixed_amount, 15, info );
		stmt.bind( view_order, 16, info );
		stmt.bind( default_document_type, 17, info );
		stmt.bind( default_vat_rate_company_id, 18, info );
		stmt.bind( default_vat_rate_id, 19, info );
		stmt.bind( default_supplier_company_id, 20, info );
		stmt.bind( default_supplier_id, 21, info );
		stmt.bind( disable_mandatory_attach_efa, 22, info );
		stmt.bind( has_in_out_place_expense, 23, info );
		stmt.bind( has_editable_type_doc, 24, info );
		stmt.bind( has_job_order, 25, info );
		stmt.bind( has_mandatory_job_order, 26, info );
		stmt.bind( has_cost_center, 27, info );
		stmt.bind( has_guest, 28, info );
		stmt.bind( has_mandatory_guest, 29, info );
		stmt.bind( guest_mode_allow_internal, 30, info );
		stmt.bind( guest_mode_allow_external, 31, info );
		stmt.bind( guest_mode_has_external_mandatory_fields, 32, info );
		stmt.bind( can_add, 33, info );
		stmt.bind( has_distance, 34, info );
		stmt.bind( has_mandatory_distance, 35, info );
		stmt.bind( has_license_plate, 36, info );
		stmt.bind( has_mandatory_license_plate, 37, info );
		stmt.bind( has_assigned_car_data, 38, info );
		stmt.bind( has_mandatory_assigned_car_data, 39, info );
		stmt.bind( has_pool_car_data, 40, info );
		stmt.bind( has_mandatory_pool_car_data, 41, info );
		stmt.bind( has_acc_ref, 42, info );
		stmt.bind( has_htr_entity_4, 43, info );
		stmt.bind( allow_htr_entity_and_cost_center_together, 44, info );
		stmt.bind( has_job_order_invoice, 45, info );
		stmt.bind( allow_place_autofill_from_route, 46, info );
		// sync_stamp is the inherited field and the last of the 47 columns in every column list of
		// this class.
		stmt.bind( sync_stamp, 47, info );
		return true;
	}

	/**
	 * Binds just the key pair, company_id at 1 and type_id at 2, the order of the where clause in
	 * getDeleteString and getExistenceQueryString.
	 */
	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( company_id, 1, info );
		stmt.bind( type_id, 2, info );
		return true;
	}

	/**
	 * The update string sets the non-key columns first. Each value therefore sits two places lower
	 * than in bindAllColumns: description moves from 3 to 1 and sync_stamp from 47 to 45. The key
	 * pair moves to 46 and 47 for the where clause.
	 */
	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		stmt.bind( description, 1, info );
		stmt.bind( icon_id, 2, info );
		stmt.bind( payment_type_company_id, 3, info );
		stmt.bind( payment_type_id, 4, info );
		stmt.bind( has_mandatory_attachment, 5, info );
		stmt.bind( has_dates, 6, info );
		stmt.bind( has_mandatory_dates, 7, info );
		stmt.bind( allow_repeated_expense_per_day, 8, info );
		stmt.bind( has_detection, 9, info );
		stmt.bind( has_place, 10, info );
		stmt.bind( has_mandatory_place, 11, info );
		stmt.bind( has_mandatory_notes, 12, info );
		stmt.bind( has_fixed_amount, 13, info );
		stmt.bind( view_order, 14, info );
		stmt.bind( default_document_type, 15, info );
		stmt.bind( default_vat_rate_company_id, 16, info );
		stmt.bind( default_vat_rate_id, 17, info );
		stmt.bind( default_supplier_company_id, 18, info );
		stmt.bind( default_supplier_id, 19, info );
		stmt.bind( disable_mandatory_attach_efa, 20, info );
		stmt.bind( has_in_out_place_expense, 21, info );
		stmt.bind( has_editable_type_doc, 22, info );
		stmt.bind( has_job_order, 23, info );
		stmt.bind( has_mandatory_job_order, 24, info );
		stmt.bind( has_cost_center, 25, info );
		stmt.bind( has_guest, 26, info );
		stmt.bind( has_mandatory_guest, 27, info );
		stmt.bind( guest_mode_allow_internal, 28, info );
		stmt.bind( guest_mode_allow_external, 29, info );
		stmt.bind( guest_mode_has_external_mandatory_fields, 30, info );
		stmt.bind( can_add, 31, info );
		stmt.bind( has_distance, 32, info );
		stmt.bind( has_mandatory_distance, 33, info );
		stmt.bind( has_license_plate, 34, info );
		stmt.bind( has_mandatory_license_plate, 35, info );
		stmt.bind( has_assigned_car_data, 36, info );
		stmt.bind( has_mandatory_assigned_car_data, 37, info );
		stmt.bind( has_pool_car_data, 38, info );
		stmt.bind( has_mandatory_pool_car_data, 39, info );
		stmt.bind( has_acc_ref, 40, info );
		stmt.bind( has_htr_entity_4, 41, info );
		stmt.bind( allow_htr_entity_and_cost_center_together, 42, info );
		stmt.bind( has_job_order_invoice, 43, info );
		stmt.bind( allow_place_autofill_from_route, 44, info );
		stmt.bind( sync_stamp, 45, info );
		stmt.bind( company_id, 46, info );
		stmt.bind( type_id, 47, info );
		return true;
	}

	/**
	 * Query parameters count from 0, unlike statement placeholders, so company_id is 0 and type_id
	 * is 1. That matches the two ? in the where clause of getSelectByPrimaryKeyString.
	 */
	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( type_id, 1 );
		return true;
	}

	/**
	 * The full iterator string has no placeholders, so nothing is bound and the method always
	 * returns true.
	 */
	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Indexes follow the select column list from 0. The ten text columns are trimmed, the two
		// ints and the booleans are taken as read, and sync_stamp comes last at 46.
		company_id = qry.getValue( 0, company_id ).trim();
		type_id = qry.getValue( 1, type_id ).trim();
		description = qry.getValue( 2, description ).trim();
		icon_id = qry.getValue( 3, icon_id ).trim();
		payment_type_company_id = qry.getValue( 4, payment_type_company_id ).trim();
		payment_type_id = qry.getValue( 5, payment_type_id ).trim();
		has_mandatory_attachment = qry.getValue( 6, has_mandatory_attachment );
		has_dates = qry.getValue( 7, has_dates );
		has_mandatory_dates = qry.getValue( 8, has_mandatory_dates );
		allow_repeated_expense_per_day = qry.getValue( 9, allow_repeated_expense_per_day );
		has_detection = qry.getValue( 10, has_detection );
		has_place = qry.getValue( 11, has_place );
		has_mandatory_place = qry.getValue( 12, has_mandatory_place );
		has_mandatory_notes = qry.getValue( 13, has_mandatory_notes );
		has_fixed_amount = qry.getValue( 14, has_fixed_amount );
		view_order = qry.getValue( 15, view_order );
		default_document_type = qry.getValue( 16, default_document_type ).trim();
		default_vat_rate_company_id = qry.getValue( 17, default_vat_rate_company_id ).trim();
		default_vat_rate_id = qry.getValue( 18, default_vat_rate_id );
		default_supplier_company_id = qry.getValue( 19, default_supplier_company_id ).trim();
		default_supplier_id = qry.getValue( 20, default_supplier_id ).trim();
		disable_mandatory_attach_efa = qry.getValue( 21, disable_mandatory_attach_efa );
		has_in_out_place_expense = qry.getValue( 22, has_in_out_place_expense );
		has_editable_type_doc = qry.getValue( 23, has_editable_type_doc );
		has_job_order = qry.getValue( 24, has_job_order );
		has_mandatory_job_order = qry.getValue( 25, has_mandatory_job_order );
		has_cost_center = qry.getValue( 26, has_cost_center );
		has_guest = qry.getValue( 27, has_guest );
		has_mandatory_guest = qry.getValue( 28, has_mandatory_guest );
		guest_mode_allow_internal = qry.getValue( 29, guest_mode_allow_internal );
		guest_mode_allow_external = qry.getValue( 30, guest_mode_allow_external );
		guest_mode_has_external_mandatory_fields = qry.getValue( 31, guest_mode_has_external_mandatory_fields );
		can_add = qry.getValue( 32, can_add );
		has_distance = qry.getValue( 33, has_distance );
		has_mandatory_distance = qry.getValue( 34, has_mandatory_distance );
		has_license_plate = qry.getValue( 35, has_license_plate );
		has_mandatory_license_plate = qry.getValue( 36, has_mandatory_license_plate );
		has_assigned_car_data = qry.getValue( 37, has_assigned_car_data );
		has_mandatory_assigned_car_data = qry.getValue( 38, has_mandatory_assigned_car_data );
		has_pool_car_data = qry.getValue( 39, has_pool_car_data );
		has_mandatory_pool_car_data = qry.getValue( 40, has_mandatory_pool_car_data );
		has_acc_ref = qry.getValue( 41, has_acc_ref );
		has_htr_entity_4 = qry.getValue( 42, has_htr_entity_4 );
		allow_htr_entity_and_cost_center_together = qry.getValue( 43, allow_htr_entity_and_cost_center_together );
		has_job_order_invoice = qry.getValue( 44, has_job_order_invoice );
		allow_place_autofill_from_route = qry.getValue( 45, allow_place_autofill_from_route );
		sync_stamp = qry.getValue( 46, sync_stamp );
	}

	/**
	 * Equals the 47 columns of getSelectStringSTATIC and the 47 placeholders of the insert, so it
	 * must change with them.
	 */
	public static int getFieldCountSTATIC() { return 47; }

	public static String getTableNameSTATIC() { return "expense_types_htr"; }

	/**
	 * Ends with a space after the table name so that a clause can be appended directly, as
	 * getSelectByPrimaryKeyString and getFullIteratorString do.
	 */
	public static String getSelectStringSTATIC() { return "select company_id, type_id, description, icon_id, payment_type_company_id, payment_type_id, has_mandatory_attachment, has_dates, has_mandatory_dates, allow_repeated_expense_per_day, has_detection, has_place, has_mandatory_place, has_mandatory_notes, has_fixed_amount, view_order, default_document_type, default_vat_rate_company_id, default_vat_rate_id, default_supplier_company_id, default_supplier_id, disable_mandatory_attach_efa, has_in_out_place_expense, has_editable_type_doc, has_job_order, has_mandatory_job_order, has_cost_center, has_guest, has_mandatory_guest, guest_mode_allow_internal, guest_mode_allow_external, guest_mode_has_external_mandatory_fields, can_add, has_distance, has_mandatory_distance, has_license_plate, has_mandatory_license_plate, has_assigned_car_data, has_mandatory_assigned_car_data, has_pool_car_data, has_mandatory_pool_car_data, has_acc_ref, has_htr_entity_4, allow_htr_entity_and_cost_center_together, has_job_order_invoice, allow_place_autofill_from_route, sync_stamp from " + getTableNameSTATIC() + " "; }

	/**
	 * The 47 ? marks follow the column list, and bindAllColumns fills them in that order.
	 */
	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(company_id, type_id, description, icon_id, payment_type_company_id, payment_type_id, has_mandatory_attachment, has_dates, has_mandatory_dates, allow_repeated_expense_per_day, has_detection, has_place, has_mandatory_place, has_mandatory_notes, has_fixed_amount, view_order, default_document_type, default_vat_rate_company_id, default_vat_rate_id, default_supplier_company_id, default_supplier_id, disable_mandatory_attach_efa, has_in_out_place_expense, has_editable_type_doc, has_job_order, has_mandatory_job_order, has_cost_center, has_guest, has_mandatory_guest, guest_mode_allow_internal, guest_mode_allow_external, guest_mode_has_external_mandatory_fields, can_add, has_distance, has_mandatory_distance, has_license_plate, has_mandatory_license_plate, has_assigned_car_data, has_mandatory_assigned_car_data, has_pool_car_data, has_mandatory_pool_car_data, has_acc_ref, has_htr_entity_4, allow_htr_entity_and_cost_center_together, has_job_order_invoice, allow_place_autofill_from_route, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * Uses the same columns and placeholders as the insert, so bindAllColumns serves both. Only
	 * the leading keyword differs.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(company_id, type_id, description, icon_id, payment_type_company_id, payment_type_id, has_mandatory_attachment, has_dates, has_mandatory_dates, allow_repeated_expense_per_day, has_detection, has_place, has_mandatory_place, has_mandatory_notes, has_fixed_amount, view_order, default_document_type, default_vat_rate_company_id, default_vat_rate_id, default_supplier_company_id, default_supplier_id, disable_mandatory_attach_efa, has_in_out_place_expense, has_editable_type_doc, has_job_order, has_mandatory_job_order, has_cost_center, has_guest, has_mandatory_guest, guest_mode_allow_internal, guest_mode_allow_external, guest_mode_has_external_mandatory_fields, can_add, has_distance, has_mandatory_distance, has_license_plate, has_mandatory_license_plate, has_assigned_car_data, has_mandatory_assigned_car_data, has_pool_car_data, has_mandatory_pool_car_data, has_acc_ref, has_htr_entity_4, allow_htr_entity_and_cost_center_together, has_job_order_invoice, allow_place_autofill_from_route, sync_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * Two placeholders, company_id then type_id, as bindStatementByPrimaryKey binds them.
	 */
	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and type_id = ?"; }

	/**
	 * 45 set placeholders come before the two key placeholders of the where clause, and
	 * bindForFullUpdate numbers its binds to this order.
	 */
	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set description = ?, icon_id = ?, payment_type_company_id = ?, payment_type_id = ?, has_mandatory_attachment = ?, has_dates = ?, has_mandatory_dates = ?, allow_repeated_expense_per_day = ?, has_detection = ?, has_place = ?, has_mandatory_place = ?, has_mandatory_notes = ?, has_fixed_amount = ?, view_order = ?, default_document_type = ?, default_vat_rate_company_id = ?, default_vat_rate_id = ?, default_supplier_company_id = ?, default_supplier_id = ?, disable_mandatory_attach_efa = ?, has_in_out_place_expense = ?, has_editable_type_doc = ?, has_job_order = ?, has_mandatory_job_order = ?, has_cost_center = ?, has_guest = ?, has_mandatory_guest = ?, guest_mode_allow_internal = ?, guest_mode_allow_external = ?, guest_mode_has_external_mandatory_fields = ?, can_add = ?, has_distance = ?, has_mandatory_distance = ?, has_license_plate = ?, has_mandatory_license_plate = ?, has_assigned_car_data = ?, has_mandatory_assigned_car_data = ?, has_pool_car_data = ?, has_mandatory_pool_car_data = ?, has_acc_ref = ?, has_htr_entity_4 = ?, allow_htr_entity_and_cost_center_together = ?, has_job_order_invoice = ?, allow_place_autofill_from_route = ?, sync_stamp = ? where company_id = ? and type_id = ?"; }

	/**
	 * No space is added before "where" because the select string already ends with one, giving
	 * "... from expense_types_htr where company_id = ? and type_id = ?".
	 */
	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and type_id = ?"; }

	/**
	 * Without a where clause this walks every expense type of every company, ordered by company
	 * and then by type.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, type_id"; }

	/**
	 * The query returns one true or false value for the key pair. limit 1 lets the inner select
	 * stop at the first matching row.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and type_id = ? limit 1)"; }
}
