/*
 * Holds one row per company and employee in hrw_diff_employees_timecards through the inherited
 * store; both columns together form the key, so each employee appears at most once.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.List;

/**
 * Table <b>(hrw_diff_employees_timecards)</b>: the employees whose timecards the device keeps
 * (those the user handles as user or approver).
 */
public class HRWDiffEmployeesTimecards extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_diff_employees_timecards"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id" }; }

	@Override
	protected int getKeyCount() { return 2; }

	@Override
	protected DbDao factoryNew() { return new HRWDiffEmployeesTimecards(); }

	public static void processEmployees(List<IHREmpIdent> employees, DbSyncContext sync, errorInfo info)
	{
		// One instance is reused, since the values of each row go to store directly.
		HRWDiffEmployeesTimecards row = new HRWDiffEmployeesTimecards();
		for (IHREmpIdent e : employees)
		{
			// Stops before the next store once info reports an error; rows written before that
			// stay in place.
			if (!info.isAllOk()) return;
			row.store(sync, info, e.getCompanyId(), e.getEmpId());
		}
	}
}
