/*
 * Writes one justification of a timecard day into hrw_attendance_reasons through store of
 * HRWSyncTable: an employee's reason and its minutes. It takes a single protobuf item and stores
 * it without first checking info, unlike the list methods of the shifts and stamps tables.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse.Payload.AttendanceJustification;

/**
 * Table <b>(hrw_attendance_reasons)</b>: justifications (reasons with their minutes) in the
 * timecards of the employees.
 */
public class HRWorkflowAttendanceReason extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_attendance_reasons"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "day", "reason_id", "minutes" }; }

	/**
	 * Company, employee, day and reason form the key, and minutes is the only value. One day can
	 * therefore hold several reasons, but only one row per reason.
	 */
	@Override
	protected int getKeyCount() { return 4; }

	@Override
	protected DbDao factoryNew() { return new HRWorkflowAttendanceReason(); }

	public void processProto(AttendanceJustification a, DbSyncContext sync, errorInfo info)
	{
		store(sync, info, a.getEmployee().getCompanyId(), a.getEmployee().getEmployeeId(), a.getDate().getJulianDays(), a.getReasonId(), a.getMinutes());
	}
}
