package com.renvalor.hrobjects.HR1;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.hr1.HrWsHr1GetConfig;

/**
 * Object mapping for Table <b>(hr1_employee_expense_types)</b>: the expense types an employee may
 * use, in the order of the HR1 configuration download (item_index from 1).
 */
public class HREmployeeExpenseTypeHR1 extends HREmployeeItemHR1
{
	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String getItemColumn() { return "expense_type_id"; }

	/**
	 * index is the expense type's position in the download and is stored as item_index.
	 */
	public void fromProto( HrEmployee.HREmployeeIdent employee, HrWsHr1GetConfig.GetConfigResponse.Employee.ExpenseType proto, int index )
	{
		fromProto( employee, proto.getExpenseTypeId(), index, proto.getDescription() );
	}

	/**
	 * Deletes the rows of the employee that the synchronization did not write.
	 */
	public static void customSyncTable( String company_id, String employee_id, IHRDateRange dates, DbSyncContext sync, errorInfo err )
	{
		// Removes the employee's rows whose sync_stamp is below the current sync level.
		customSyncTable( getTableNameSTATIC(), company_id, employee_id, sync, err );
	}

	@Override
	protected DbDao factoryNew() { return new HREmployeeExpenseTypeHR1(); }

	public static String getTableNameSTATIC() { return "hr1_employee_expense_types"; }
}
