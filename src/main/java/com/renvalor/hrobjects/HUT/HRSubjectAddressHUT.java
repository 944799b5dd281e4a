/*
 * Stores the address of a managed employee in hut_subject_addresses, keyed by company id and
 * employee id. fromProto takes the key from the employee ident nested inside the user of the
 * downloaded planner employee, and the address from the employee record itself. The overridden
 * hooks give DbSyncableDao the SQL strings and the matching binds. Each bind method follows the
 * placeholder order of its string, and getDbValues reads by position in COLUMNS order. Every write
 * carries the inherited sync_stamp.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.hut.HrWsHutGetConfig;

/**
 * Object mapping for Table <b>(hut_subject_addresses)</b>: the address of a managed employee, as the
 * planner sees it.
 */
public class HRSubjectAddressHUT extends DbSyncableDao
{
	protected String company_id;
	protected String employee_id;
	protected String address;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void fromProto( HrWsHutGetConfig.HUTGetConfigResponse.Payload.PlannerActivityData.Employee proto )
	{
		// The key comes from a nested path (user, then its employee, then its id); only the
		// address comes from the top level of the record.
		company_id = proto.getUser().getEmployee().getId().getCompanyId().trim();
		employee_id = proto.getUser().getEmployee().getId().getEmployeeId().trim();
		address = proto.getAddress().trim();
	}

	@Override
	public void emptyValues()
	{
		// Key and address start empty rather than null after the base reset.
		super.emptyValues();
		company_id = "";
		employee_id = "";
		address = "";
	}

	@Override
	protected DbDao factoryNew() { return new HRSubjectAddressHUT(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		// Binds positions 1 to 4 in COLUMNS order, for both the insert and the replace string,
		// which share that column list and its four placeholders.
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( address, ++i, info );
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
		int i = 0;
		// The address and sync stamp fill the set clause first, then company id and employee id
		// fill the where clause, so an update never changes the key itself.
		stmt.bind( address, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		// Parameters are zero-based, unlike the statement binds: company id is parameter 0 and
		// employee id is 1.
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		return true;
	}

	@Override
	protected boolean bindFullIterator( DbBaseQuery stmt, errorInfo info ) { return true; }

	@Override
	protected void getDbValues( DbBaseQuery qry )
	{
		// Read positions 0 to 3 follow COLUMNS, which is also the order of the select string.
		int i = 0;
		company_id = qry.getValue( i++, company_id );
		employee_id = qry.getValue( i++, employee_id );
		address = qry.getValue( i++, address );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hut_subject_addresses"; }

	private static final String COLUMNS = "company_id, employee_id, address, sync_stamp";

	private static final String KEY = "company_id = ? and employee_id = ?";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set address = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	/**
	 * Ordering by the key keeps the rows of one company together.
	 */
	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
