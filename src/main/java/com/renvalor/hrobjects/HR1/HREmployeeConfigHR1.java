/*
 * Records which employees the HR1 configuration download sent, as one row of hr1_employee_config
 * per company_id and employee_id pair. fromProto takes the trimmed ids from the proto's data. The
 * bind methods pass them with the inherited sync_stamp to the SQL strings at the end, and
 * getDbValues reads them back in COLUMNS order. Every column except sync_stamp belongs to the key,
 * so an update can only refresh sync_stamp.
 */
package com.renvalor.hrobjects.HR1;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.hr1.HrWsHr1GetConfig;

/**
 * Object mapping for Table <b>(hr1_employee_config)</b>: the employees of the user that the HR1
 * configuration download sent.
 */
public class HREmployeeConfigHR1 extends DbSyncableDao
{
	protected String company_id;
	protected String employee_id;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public String getCompanyId() { return company_id; }

	public String getEmployeeId() { return employee_id; }

	public void fromProto( HrWsHr1GetConfig.GetConfigResponse.Employee proto )
	{
		// Ids are trimmed, so a padded value from the download maps to the same row as its
		// unpadded form.
		company_id = proto.getData().getId().getCompanyId().trim();
		employee_id = proto.getData().getId().getEmployeeId().trim();
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
	}

	@Override
	protected DbDao factoryNew() { return new HREmployeeConfigHR1(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// The order matches COLUMNS and the three insert placeholders.
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		// sync_stamp is the only set column, so it takes position 1, and the two key values take 2
		// and 3 for KEY.
		int i = 0;
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Indices 0 and 1 fill the two placeholders of KEY in the select-by-key and existence
		// queries.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		int i = 0;
		company_id = qry.getValue( i++, company_id );
		employee_id = qry.getValue( i++, employee_id );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hr1_employee_config"; }

	private static final String COLUMNS = "company_id, employee_id, sync_stamp";

	/**
	 * This is the shared where clause of the delete, update, select-by-key and existence strings,
	 * so every key bind must keep the company-then-employee order.
	 */
	private static final String KEY = "company_id = ? and employee_id = ?";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
