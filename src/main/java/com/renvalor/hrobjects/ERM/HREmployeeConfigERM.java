/*
 * Maps the rows of erm_employee_config, one per company and employee pair, to this object through
 * the hooks DbSyncableDao calls to read, insert, replace, update and delete rows. COLUMNS fixes
 * the column order shared by the select, insert and replace strings. bindAllColumns binds in that
 * order from position 1, and getDbValues reads in that order from index 0. The update string sets
 * the four values and sync_stamp first and puts the key last, so bindForFullUpdate binds in that
 * order.
 */
package com.renvalor.hrobjects.ERM;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(erm_employee_config)</b>: ERM checks of an employee's stamps
 * (time, geofence, NFC behaviour codes and the geofence warning) from the user info.
 */
public class HREmployeeConfigERM extends DbSyncableDao
{
	/**
	 * The two key fields, used in every where clause below.
	 */
	protected String company_id;
	protected String employee_id;
	/**
	 * Behaviour codes stored as they come; nothing in this class reads their meaning.
	 */
	protected int time_check_behaviour;
	protected int geofence_check_behaviour;
	protected int nfc_read_behaviour;
	protected boolean geofence_warning_message;

	public HREmployeeConfigERM()
	{
		super();
		// The key is cleared here because emptyValues keeps it.
		company_id = "";
		employee_id = "";
		emptyValues();
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	/**
	 * Key setters trim, as getDbValues does when reading, so a key read back matches the one that
	 * was set.
	 */
	public void setCompanyId( String value ) { this.company_id = StringUtilities.emptyOrTrim( value ); }

	public void setEmployeeId( String value ) { this.employee_id = StringUtilities.emptyOrTrim( value ); }

	public void setTimeCheckBehaviour( int value ) { this.time_check_behaviour = value; }

	public void setGeofenceCheckBehaviour( int value ) { this.geofence_check_behaviour = value; }

	public void setNfcReadBehaviour( int value ) { this.nfc_read_behaviour = value; }

	public void setGeofenceWarningMessage( boolean value ) { this.geofence_warning_message = value; }

	public int getTimeCheckBehaviour() { return time_check_behaviour; }

	public int getGeofenceCheckBehaviour() { return geofence_check_behaviour; }

	public int getNfcReadBehaviour() { return nfc_read_behaviour; }

	public boolean hasGeofenceWarningMessage() { return geofence_warning_message; }

	/**
	 * The key is left untouched.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		time_check_behaviour = 0;
		geofence_check_behaviour = 0;
		nfc_read_behaviour = 0;
		geofence_warning_message = false;
	}

	@Override
	protected DbDao factoryNew() { return new HREmployeeConfigERM(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 7 follow COLUMNS, with sync_stamp last; the seven placeholders of the
		// insert and replace strings depend on this order.
		stmt.bind( company_id, 1, info );
		stmt.bind( employee_id, 2, info );
		stmt.bind( time_check_behaviour, 3, info );
		stmt.bind( geofence_check_behaviour, 4, info );
		stmt.bind( nfc_read_behaviour, 5, info );
		stmt.bind( geofence_warning_message, 6, info );
		stmt.bind( sync_stamp, 7, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		// Binds the company_id and employee_id placeholders of the delete string.
		stmt.bind( company_id, 1, info );
		stmt.bind( employee_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// Values take positions 1 to 5 and the key takes 6 and 7, matching the set and where parts
		// of getUpdateString.
		stmt.bind( time_check_behaviour, 1, info );
		stmt.bind( geofence_check_behaviour, 2, info );
		stmt.bind( nfc_read_behaviour, 3, info );
		stmt.bind( geofence_warning_message, 4, info );
		stmt.bind( sync_stamp, 5, info );
		stmt.bind( company_id, 6, info );
		stmt.bind( employee_id, 7, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters count from 0, unlike the statement binds above, which count from 1.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The full iterator string has no placeholders, so nothing is bound.
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Each current value is passed as the default for its column; indexes 0 to 6 follow
		// COLUMNS.
		company_id = qry.getValue( 0, company_id ).trim();
		employee_id = qry.getValue( 1, employee_id ).trim();
		time_check_behaviour = qry.getValue( 2, time_check_behaviour );
		geofence_check_behaviour = qry.getValue( 3, geofence_check_behaviour );
		nfc_read_behaviour = qry.getValue( 4, nfc_read_behaviour );
		geofence_warning_message = qry.getValue( 5, geofence_warning_message );
		sync_stamp = qry.getValue( 6, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "erm_employee_config"; }

	/**
	 * Adding or moving a column here also means changing both bind methods, getDbValues, the
	 * placeholder counts and the update string.
	 */
	private static final String COLUMNS = "company_id, employee_id, time_check_behaviour, geofence_check_behaviour, nfc_read_behaviour, geofence_warning_message, sync_stamp";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

	/**
	 * With replace into, a row that clashes on a unique key is replaced instead of making the
	 * insert fail.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set time_check_behaviour = ?, geofence_check_behaviour = ?, nfc_read_behaviour = ?, geofence_warning_message = ?, sync_stamp = ? where company_id = ? and employee_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where company_id = ? and employee_id = ?"; }

	/**
	 * The full iterator returns the rows in key order.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id"; }

	/**
	 * The query yields a single value, 1 when a row with this company and employee exists and 0
	 * otherwise.
	 */
	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? limit 1)"; }
}
