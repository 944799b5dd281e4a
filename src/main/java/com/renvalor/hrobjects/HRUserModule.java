/*
 * Maps one row of user_modules, keyed by user_id and module_id. The DbSyncableDao base runs the
 * SQL strings returned at the end of the class and calls the bind methods to fill them, so each
 * binder's positions must follow the placeholders of its string. getDbValues reads the columns in
 * the order of the select string. The setters normalise input, so the module id is never null and
 * a null expiration date becomes HRDate.zero().
 */
package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Object mapping for Table <b>(user_modules)</b>: the mobile modules of a user as the user info
 * sends them, with licence status (HRLicenseStatus) and expiration date.
 */
public class HRUserModule extends DbSyncableDao
{
	protected int user_id;
	protected String module_id;
	protected int license_status;
	protected IHRDate expiration_date;

	public HRUserModule()
	{
		super();
		// The key is cleared here because emptyValues leaves it as it is.
		user_id = 0;
		module_id = "";
		emptyValues();
	}

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setUserId( int value ) { this.user_id = value; }

	public void setModuleId( String value ) { this.module_id = StringUtilities.emptyOrTrim( value ); }

	public void setLicenseStatus( int value ) { this.license_status = value; }

	/**
	 * A null date is replaced by HRDate.zero(), so the binders never receive null.
	 */
	public void setExpirationDate( IHRDate value ) { this.expiration_date = value == null ? HRDate.zero() : value; }

	/**
	 * The key is left untouched.
	 */
	@Override
	public void emptyValues()
	{
		super.emptyValues();
		license_status = 0;
		// HRDate.zero() rather than null, matching what setExpirationDate stores for a missing
		// date.
		expiration_date = HRDate.zero();
	}

	@Override
	protected DbDao factoryNew() { return new HRUserModule(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Positions 1 to 5 follow the column list of both the insert and the replace strings.
		stmt.bind( user_id, 1, info );
		stmt.bind( module_id, 2, info );
		stmt.bind( license_status, 3, info );
		stmt.bind( expiration_date, 4, info );
		stmt.bind( sync_stamp, 5, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( user_id, 1, info );
		stmt.bind( module_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The non-key columns come first and the key comes last, matching "set license_status = ?,
		// expiration_date = ?, sync_stamp = ? where user_id = ? and module_id = ?".
		stmt.bind( license_status, 1, info );
		stmt.bind( expiration_date, 2, info );
		stmt.bind( sync_stamp, 3, info );
		stmt.bind( user_id, 4, info );
		stmt.bind( module_id, 5, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Query parameters are counted from 0, while the statement binds above start at 1.
		stmt.setParameter( user_id, 0 );
		stmt.setParameter( module_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info )
	{
		// The full iterator filters on user_id alone, so user_id must be set before iterating; the
		// iteration then returns that user's modules ordered by module_id.
		stmt.setParameter( user_id, 0 );
		return true;
	}

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		user_id = qry.getValue( 0, user_id );
		module_id = qry.getValue( 1, module_id ).trim();
		license_status = qry.getValue( 2, license_status );
		// The date column is read as an integer, with 0 as the default, and
		// HRDate.buildFromDbField turns it into a date.
		expiration_date = HRDate.buildFromDbField( qry.getValue( 3, 0 ) );
		sync_stamp = qry.getValue( 4, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "user_modules"; }

	public static String getSelectStringSTATIC() { return "select user_id, module_id, license_status, expiration_date, sync_stamp from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(user_id, module_id, license_status, expiration_date, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(user_id, module_id, license_status, expiration_date, sync_stamp) values(?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where user_id = ? and module_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set license_status = ?, expiration_date = ?, sync_stamp = ? where user_id = ? and module_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ? and module_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "where user_id = ? order by module_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? and module_id = ? limit 1)"; }
}
