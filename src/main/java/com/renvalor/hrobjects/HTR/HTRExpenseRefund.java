/*
 * Maps htr_expense_refund, keyed by expense_row_uid, holding the route, refund type, car type and
 * car model ids plus the licence plate and mileage of an expense. It extends DbDao directly, so
 * unlike the draft tables it has no row_uid, local_modified, server_crc or sync_stamp columns and
 * defines no cloneValues. Setters and getDbValues trim text, and each bind method fills the
 * placeholders of its SQL string in the same order as that string's column list.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;

/**
 * Object mapping for Table <b>(htr_expense_refund)</b>: the mileage refund data of an expense
 * (route, refund type, car, licence plate and mileage), keyed by the expense's row uid.
 */
public class HTRExpenseRefund extends DbDao
{
	/**
	 * Key column of this table and the link to the expense; every key-based statement binds it.
	 */
	protected String expense_row_uid = "";
	protected String route_id = "";
	protected String refund_type_id = "";
	protected String car_type_id = "";
	protected String car_model_id = "";
	protected String license_plate = "";
	/**
	 * Whole number with no range check; 0 after emptyValues.
	 */
	protected int mileage;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getExpenseRowUid() { return expense_row_uid; }

	public void setExpenseRowUid( String value ) { this.expense_row_uid = StringUtilities.emptyOrTrim( value ); }

	public String getRouteId() { return route_id; }

	public void setRouteId( String value ) { this.route_id = StringUtilities.emptyOrTrim( value ); }

	public String getRefundTypeId() { return refund_type_id; }

	public void setRefundTypeId( String value ) { this.refund_type_id = StringUtilities.emptyOrTrim( value ); }

	public String getCarTypeId() { return car_type_id; }

	public void setCarTypeId( String value ) { this.car_type_id = StringUtilities.emptyOrTrim( value ); }

	public String getCarModelId() { return car_model_id; }

	public void setCarModelId( String value ) { this.car_model_id = StringUtilities.emptyOrTrim( value ); }

	public String getLicensePlate() { return license_plate; }

	public void setLicensePlate( String value ) { this.license_plate = StringUtilities.emptyOrTrim( value ); }

	public int getMileage() { return mileage; }

	public void setMileage( int value ) { this.mileage = value; }

	@Override
	public void emptyValues()
	{
		// Resets the inherited state, then every refund column to empty or zero.
		super.emptyValues();
		expense_row_uid = "";
		route_id = "";
		refund_type_id = "";
		car_type_id = "";
		car_model_id = "";
		license_plate = "";
		mileage = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HTRExpenseRefund(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// expense_row_uid first, then the six data columns, matching getInsertString and
		// getReplaceString.
		stmt.bind( expense_row_uid, 1, info );
		stmt.bind( route_id, 2, info );
		stmt.bind( refund_type_id, 3, info );
		stmt.bind( car_type_id, 4, info );
		stmt.bind( car_model_id, 5, info );
		stmt.bind( license_plate, 6, info );
		stmt.bind( mileage, 7, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// Key-based statements in this class have exactly one placeholder, the expense_row_uid.
		stmt.bind( expense_row_uid, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The update sets the six data columns first, so expense_row_uid is bound last, at
		// position 7, for its where clause.
		stmt.bind( route_id, 1, info );
		stmt.bind( refund_type_id, 2, info );
		stmt.bind( car_type_id, 3, info );
		stmt.bind( car_model_id, 4, info );
		stmt.bind( license_plate, 5, info );
		stmt.bind( mileage, 6, info );
		stmt.bind( expense_row_uid, 7, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Zero-based parameter index for the same key.
		stmt.setParameter( expense_row_uid, 0 );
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
		// Indexes 0 to 6 follow getSelectStringSTATIC; mileage is read as an int and not trimmed.
		expense_row_uid = qry.getValue( 0, expense_row_uid ).trim();
		route_id = qry.getValue( 1, route_id ).trim();
		refund_type_id = qry.getValue( 2, refund_type_id ).trim();
		car_type_id = qry.getValue( 3, car_type_id ).trim();
		car_model_id = qry.getValue( 4, car_model_id ).trim();
		license_plate = qry.getValue( 5, license_plate ).trim();
		mileage = qry.getValue( 6, mileage );
	}

	public static String getTableNameSTATIC() { return "htr_expense_refund"; }

	public static String getSelectStringSTATIC() { return "select expense_row_uid, route_id, refund_type_id, car_type_id, car_model_id, license_plate, mileage from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(expense_row_uid, route_id, refund_type_id, car_type_id, car_model_id, license_plate, mileage) values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(expense_row_uid, route_id, refund_type_id, car_type_id, car_model_id, license_plate, mileage) values(?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * Deletes the rows whose expense_row_uid matches the bound key.
	 */
	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where expense_row_uid = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set route_id = ?, refund_type_id = ?, car_type_id = ?, car_model_id = ?, license_plate = ?, mileage = ? where expense_row_uid = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where expense_row_uid = ?"; }

	/**
	 * Full iteration returns all rows ordered by the expense key.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by expense_row_uid"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where expense_row_uid = ? limit 1)"; }
}
