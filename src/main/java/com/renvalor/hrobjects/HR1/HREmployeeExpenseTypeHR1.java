package com.renvalor.hrobjects.HR1;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.hr1.HrWsHr1GetConfig;

/**
 * Object mapping for Table <b>(hr1_employee_expense_types)</b>: the expense types an employee may
 * use, in the order of the HR1 configuration download (item_index from 1).
 */
public class HREmployeeExpenseTypeHR1 extends DbSyncableDao
{
	protected String company_id;
	protected String employee_id;
	protected String expense_type_id;
	protected int item_index;
	protected String description;


	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	public String getSelectString() { return getSelectStringSTATIC(); }

	public void fromProto( HrEmployee.HREmployeeIdent employee, HrWsHr1GetConfig.GetConfigResponse.Employee.ExpenseType proto, int index )
	{
		company_id = employee.getCompanyId().trim();
		employee_id = employee.getEmployeeId().trim();
		expense_type_id = proto.getExpenseTypeId().trim();
		item_index = index;
		description = proto.getDescription().trim();
	}

	/**
	 * Deletes the rows of the employee that the synchronization did not write.
	 */
	public static void customSyncTable( String company_id, String employee_id, IHRDateRange dates, DbSyncContext sync, errorInfo err )
	{
		DbStatement stmt = DbContext.get().createStatement();
		stmt.setSqlString( "delete from " + getTableNameSTATIC() + " where company_id = ? and employee_id = ? and sync_stamp < ?" );
		stmt.bind( company_id, 1, err );
		stmt.bind( employee_id, 2, err );
		stmt.bind( sync.getSyncLevel(), 3, err );
		stmt.executeUpdateDelete( err );
	}

	@Override
	public void emptyValues()
	{
		super.emptyValues();
		company_id = "";
		employee_id = "";
		expense_type_id = "";
		item_index = 0;
		description = "";
	}

	@Override
	protected DbDao factoryNew() { return new HREmployeeExpenseTypeHR1(); }

	@Override
	protected boolean bindAllColumns( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( expense_type_id, ++i, info );
		stmt.bind( item_index, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		return true;
	}

	@Override
	protected boolean bindStatementByPrimaryKey( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( expense_type_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindForFullUpdate( DbStatement stmt, errorInfo info )
	{
		int i = 0;
		stmt.bind( item_index, ++i, info );
		stmt.bind( description, ++i, info );
		stmt.bind( sync_stamp, ++i, info );
		stmt.bind( company_id, ++i, info );
		stmt.bind( employee_id, ++i, info );
		stmt.bind( expense_type_id, ++i, info );
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey( DbBaseQuery stmt, errorInfo info )
	{
		stmt.setParameter( company_id, 0 );
		stmt.setParameter( employee_id, 1 );
		stmt.setParameter( expense_type_id, 2 );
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
		expense_type_id = qry.getValue( i++, expense_type_id );
		item_index = qry.getValue( i++, item_index );
		description = qry.getValue( i++, description );
		sync_stamp = qry.getValue( i++, sync_stamp );
	}

	public static String getTableNameSTATIC() { return "hr1_employee_expense_types"; }

	private static final String COLUMNS = "company_id, employee_id, expense_type_id, item_index, description, sync_stamp";

	private static final String KEY = "company_id = ? and employee_id = ? and expense_type_id = ?";

	public static String getSelectStringSTATIC() { return "select " + COLUMNS + " from " + getTableNameSTATIC() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableNameSTATIC() + "(" + COLUMNS + ") values(?, ?, ?, ?, ?, ?)"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableNameSTATIC() + " where " + KEY; }

	@Override
	protected String getUpdateString() { return "update " + getTableNameSTATIC() + " set item_index = ?, description = ?, sync_stamp = ? where " + KEY; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectStringSTATIC() + "where " + KEY; }

	@Override
	protected String getFullIteratorString() { return getSelectStringSTATIC() + "order by company_id, employee_id, expense_type_id"; }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableNameSTATIC() + " where " + KEY + " limit 1)"; }
}
