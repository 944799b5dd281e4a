/*
 * Holds one row per company and employee in hrw_diff_employees, written through the inherited
 * store of HRWSyncTable; both columns together form the key, so the table is a plain set of
 * employees.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;

import java.util.List;

/**
 * Table <b>(hrw_diff_employees)</b>: the employees whose reasons the device keeps
 * (those the user handles as user or approver).
 */
public class HRWDiffEmployees extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_diff_employees"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id" }; }

	@Override
	protected int getKeyCount() { return 2; }

	@Override
	protected DbDao factoryNew() { return new HRWDiffEmployees(); }

	public static void processEmployees(List<IHREmpIdent> employees, DbSyncContext sync, errorInfo info)
	{
		// One instance serves every row because store takes the column values as arguments.
		HRWDiffEmployees row = new HRWDiffEmployees();
		for (IHREmpIdent e : employees)
		{
			// Checked before each store, so the first failure ends the loop; rows stored earlier
			// are not undone here.
			if (!info.isAllOk()) return;
			row.store(sync, info, e.getCompanyId(), e.getEmpId());
		}
	}
}
