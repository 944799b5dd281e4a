/*
 * Loads the shift of each employee's day from a timecards protobuf answer into
 * hrw_attendance_shifts, one row per TimecardShift, through the store method inherited from
 * HRWSyncTable. processProtoArray reads company and employee from the shift's employee and the day
 * from its date's Julian day count.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse.Payload.TimecardShift;

import java.util.List;

/**
 * Table <b>(hrw_attendance_shifts)</b>: the shift of each day in the timecards of the employees.
 */
public class HRWorkFlowAttendanceShifts extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_attendance_shifts"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "day", "shift_id" }; }

	/**
	 * The first three columns of getColumns are the key: company, employee and day. shift_id is
	 * the only non-key value, so the key allows one shift per employee and day.
	 */
	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HRWorkFlowAttendanceShifts(); }

	public void processProtoArray(List<TimecardShift> list, DbSyncContext sync, errorInfo info)
	{
		for (TimecardShift s : list)
		{
			// Checked before every store, so the first error set in info skips the remaining
			// shifts and leaves the error for the caller. If info already holds an error on entry,
			// nothing is stored.
			if (!info.isAllOk()) return;
			store(sync, info, s.getEmployee().getCompanyId(), s.getEmployee().getEmployeeId(), s.getDate().getJulianDays(), s.getShiftId());
		}
	}
}
