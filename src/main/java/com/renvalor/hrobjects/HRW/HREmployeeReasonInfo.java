package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hr_employee_reason_infos)</b>: each reason of the employees once, with its
 * description; built from hr_employee_reasons by the reasons download's script.
 */
public class HREmployeeReasonInfo extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hr_employee_reason_infos"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	/**
	 * reason_id alone is the key, so each reason appears once.
	 */
	@Override
	protected String[] getColumns() { return new String[] { "reason_id", "description" }; }

	@Override
	protected int getKeyCount() { return 1; }

	@Override
	protected DbDao factoryNew() { return new HREmployeeReasonInfo(); }
}
