/*
 * Stores the holidays of a timecards download in hrw_attendance_holidays through HRWSyncTable.
 * There is one row per company_id, employee_id and day, which form the key, with the description
 * as the only other column.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse.Payload.Holiday;

import java.util.List;

/**
 * Table <b>(hrw_attendance_holidays)</b>: holidays in the timecards of the employees (day in julian days).
 */
public class HRWorkFlowAttendanceHolidays extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_attendance_holidays"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "day", "description" }; }

	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HRWorkFlowAttendanceHolidays(); }

	public void processProtoArray(List<Holiday> list, DbSyncContext sync, errorInfo info)
	{
		for (Holiday h : list)
		{
			// Checked before each store, so the loop ends at the first failure.
			if (!info.isAllOk()) return;
			// The day is stored as the date's julian day number, which is bound as a long integer.
			store(sync, info, h.getEmployee().getCompanyId(), h.getEmployee().getEmployeeId(), h.getDate().getJulianDays(), h.getDescription());
		}
	}
}
