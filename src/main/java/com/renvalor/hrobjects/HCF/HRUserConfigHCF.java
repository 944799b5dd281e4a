/*
 * Maps the one row per user in hcf_user_config, keyed by user_id, which holds the user's driver
 * type as a stored integer code. getDriverType converts that code with DriverType.fromAppCode. The
 * bind methods follow user_id, driver_type, except the update, which binds driver_type first and
 * user_id last for its where clause.
 */
package com.renvalor.hrobjects.HCF;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.HCF.IHRUserConfigHCF;

/**
 * Object mapping for Table <b>(hcf_user_config)</b>: the company-cars profile of a user.
 */
public class HRUserConfigHCF extends DbDao implements IHRUserConfigHCF
{
	protected int user_id;
	/**
	 * Stored as the raw integer code, and converted only when getDriverType is called.
	 */
	protected int driver_type;

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void setUserId( int value ) { this.user_id = value; }

	@Override
	public DriverType getDriverType() { return DriverType.fromAppCode( driver_type ); }

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		// Only driver_type is reset by this override; user_id keeps the value it had.
		driver_type = 0;
	}

	@Override
	protected DbDao factoryNew() { return new HRUserConfigHCF(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Bound 1-based to match the two placeholders of the insert and replace strings.
		stmt.bind( user_id, 1, info );
		stmt.bind( driver_type, 2, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		stmt.bind( user_id, 1, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// The set value comes first and the key comes last, in the order of getUpdateString.
		stmt.bind( driver_type, 1, info );
		stmt.bind( user_id, 2, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( user_id, 0 );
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
		// Result columns are 0-based, in select order: user_id, then driver_type.
		user_id = qry.getValue( 0, user_id );
		driver_type = qry.getValue( 1, driver_type );
	}

	public static String getTableNameSTATIC() { return "hcf_user_config"; }

	public static String getSelectStringSTATIC() { return "select user_id, driver_type from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(user_id, driver_type) values(?, ?)"; }

	/**
	 * Overwrites the user's existing row instead of failing on the duplicate key.
	 */
	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(user_id, driver_type) values(?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where user_id = ?"; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set driver_type = ? where user_id = ?"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where user_id = ?"; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by user_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where user_id = ? limit 1)"; }
}
