package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons.HRWGetReasonsResponse.Payload.EmployeeReason;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse.Payload.AttendanceJustification;

import java.util.List;

/**
 * Table <b>(hr_employee_reasons)</b>: the reasons an employee may use in the workflow requests,
 * with the kind of request they are used in (workflow_usage, see USAGE_*; empty for a reason
 * only seen in the timecards).
 */
public class HREmployeeReasonHRW extends HRWSyncTable
{
	public static final String USAGE_JUSTIFICATION = "J";
	public static final String USAGE_MISSING_STAMP = "M";
	public static final String USAGE_CHANGE_SHIFT = "C";
	public static final String USAGE_OTHER = "O";
	public static final String USAGE_OVERTIME = "V";

	public static String getTableNameSTATIC() { return "hr_employee_reasons"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "reason_id", "description", "workflow_usage" }; }

	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HREmployeeReasonHRW(); }

	/** A reason justifying a day of the timecards is one the employee holds. */
	public void processProto_AttendanceJustification(AttendanceJustification a, DbSyncContext sync, errorInfo info)
	{
		store(sync, info, a.getEmployee().getCompanyId(), a.getEmployee().getEmployeeId(), a.getReasonId(), a.getReasonDesc(), "");
	}

	/** Clears the usage of every reason (a resync sends them again). */
	public static void resetWorklowUsage(errorInfo info)
	{
		execute("update " + getTableNameSTATIC() + " set workflow_usage = ?", info, "");
	}

	public void processProtoArray_Justification(List<EmployeeReason> list, DbSyncContext sync, errorInfo info)
	{
		processProtoArray(list, USAGE_JUSTIFICATION, sync, info);
	}

	public void processProtoArray_MissingStamp(List<EmployeeReason> list, DbSyncContext sync, errorInfo info)
	{
		processProtoArray(list, USAGE_MISSING_STAMP, sync, info);
	}

	public void processProtoArray_ChangeShift(List<EmployeeReason> list, int user_id, DbSyncContext sync, errorInfo info)
	{
		processProtoArray(list, USAGE_CHANGE_SHIFT, sync, info);
	}

	public void processProtoArray_OtherReasons(List<EmployeeReason> list, DbSyncContext sync, errorInfo info)
	{
		processProtoArray(list, USAGE_OTHER, sync, info);
	}

	public void processProtoArray_Overtime(List<EmployeeReason> list, DbSyncContext sync, errorInfo info)
	{
		processProtoArray(list, USAGE_OVERTIME, sync, info);
	}

	private void processProtoArray(List<EmployeeReason> list, String usage, DbSyncContext sync, errorInfo info)
	{
		for (EmployeeReason r : list)
		{
			if (!info.isAllOk()) return;
			store(sync, info, r.getEmployee().getCompanyId(), r.getEmployee().getEmployeeId(), r.getReasonId(), r.getDescription(), usage);
		}
	}
}
