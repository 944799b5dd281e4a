package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hr_employee_reason_users)</b>: the reasons of the employees the user handles
 * (hrw_diff_employees); built by the reasons download's script.
 */
public class HREmployeeReasonUser extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hr_employee_reason_users"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	/**
	 * All three columns are key: a row only records that the employee may use the reason.
	 */
	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "reason_id" }; }

	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HREmployeeReasonUser(); }
}
