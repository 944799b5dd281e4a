/*
 * Stores the hour groups each employee may switch to, one row per employee and hour group taken
 * from the reasons download payload; all three columns form the key, so an employee can hold
 * several groups.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons.HRWGetReasonsResponse.Payload.EmployeeHourGroup;

import java.util.List;

/**
 * Table <b>(hrw_employee_hour_groups)</b>: the hour groups of the employees, for the change of shift.
 */
public class HRWEmployeeHourGroupChangeShift extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_employee_hour_groups"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "hour_group_id" }; }

	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HRWEmployeeHourGroupChangeShift(); }

	/**
	 * Unlike the employee tables, this is an instance method, so the caller supplies the instance
	 * whose store writes every entry.
	 */
	public void processProtoArray(List<EmployeeHourGroup> list, DbSyncContext sync, errorInfo info)
	{
		for (EmployeeHourGroup g : list)
		{
			// Checked before each entry, so an error stops the loop and leaves earlier entries
			// stored.
			if (!info.isAllOk()) return;
			store(sync, info, g.getEmployee().getCompanyId(), g.getEmployee().getEmployeeId(), g.getHourGroupId());
		}
	}
}
