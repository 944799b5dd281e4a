package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrobjects.HREmployeeReason;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons.HRWGetReasonsResponse.Payload.EmployeeReason;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse.Payload.AttendanceJustification;

import java.util.ArrayList;
import java.util.List;

/**
 * Table <b>(hr_employee_reasons)</b>: the reasons an employee may use in the workflow requests,
 * with the kind of request they are used in (workflow_usage, see USAGE_*; empty for a reason
 * only seen in the timecards).
 */
public class HREmployeeReasonHRW extends HREmployeeReason implements IHREmployeeReasonHRW
{
	/**
	 * Codes stored in workflow_usage; list() asks only for J and C.
	 */
	public static final String USAGE_JUSTIFICATION = "J";
	public static final String USAGE_MISSING_STAMP = "M";
	public static final String USAGE_CHANGE_SHIFT = "C";
	public static final String USAGE_OTHER = "O";
	public static final String USAGE_OVERTIME = "V";

	/** How the parts of an overtime must measure against it (the employee's pseudo reason "~~~~OT~~~~", its description G, M or E). */
	public enum OvertimeCheckType { None, Grater, Minor, Equal }

	public HREmployeeReasonHRW()
	{
	}

	/** A reason as the approver's or the user's screens read it (the same stored reasons serve both). */
	public HREmployeeReasonHRW(boolean isApprover)
	{
	}

	@Override
	protected DbDao factoryNew() { return new HREmployeeReasonHRW(); }

	public void setCompanyId(String companyId) { values[0] = companyId; }

	public void setEmpId(String empId) { values[1] = empId; }

	@Override
	public String getDescription(Context context) { return getDescription(); }

	public OvertimeCheckType getOvertimeCheckType()
	{
		// String.valueOf turns a null description into "null", giving None instead of throwing.
		switch (String.valueOf(getDescription()))
		{
			case "G":
				return OvertimeCheckType.Grater;
			case "M":
				return OvertimeCheckType.Minor;
			case "E":
				return OvertimeCheckType.Equal;
			default:
				return OvertimeCheckType.None;
		}
	}

	/** A reason justifying a day of the timecards is one the employee holds. */
	public void processProto_AttendanceJustification(AttendanceJustification a, DbSyncContext sync, errorInfo info)
	{
		// Stored with usage "", so list() does not return it.
		store(sync, info, a.getEmployee().getCompanyId(), a.getEmployee().getEmployeeId(), a.getReasonId(), a.getReasonDesc(), "");
	}

	/**
	 * The reasons the employee may start a request with (justification and change-shift usages),
	 * by description. The reasons are held for the employee as a whole, not per period.
	 */
	public static List<IHREmployeeReasonHRW> list(IHREmpIdent empIdent, IHRDateRange range, boolean isApprover, errorInfo info)
	{
		List<IHREmployeeReasonHRW> list = new ArrayList<>();
		DbQuery qry = DbSelector.get().createQuery();
		// The in-list takes the J and C usages only; M, O and V reasons are left out.
		qry.setSqlString(new HREmployeeReasonHRW().getSelectString() + " where company_id = ? and employee_id = ? and workflow_usage in (?, ?) order by description");
		qry.setParameter(empIdent.getCompanyId(), 0);
		qry.setParameter(empIdent.getEmpId(), 1);
		qry.setParameter(USAGE_JUSTIFICATION, 2);
		qry.setParameter(USAGE_CHANGE_SHIFT, 3);
		// When the query fails to open, the list is empty and the error is in info.
		if (qry.open(info))
		{
			// Reading stops at the first status other than Ready, or at an error; rows already
			// read are kept.
			while (qry.ReadNext(info) == DbQuery.QueryStatus.Ready && info.isAllOk())
			{
				HREmployeeReasonHRW reason = new HREmployeeReasonHRW();
				reason.getDbValues(qry);
				list.add(reason);
			}
			qry.close(info);
		}
		return list;
	}

	/** Clears the usage of every reason (a resync sends them again). */
	public static void resetWorklowUsage(errorInfo info)
	{
		// Clears every row of every employee, not just one.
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
			// Stops at the first error; reasons stored before it stay stored.
			if (!info.isAllOk()) return;
			store(sync, info, r.getEmployee().getCompanyId(), r.getEmployee().getEmployeeId(), r.getReasonId(), r.getDescription(), usage);
		}
	}

	// region IFilterableItem (the reason pickers show the description, filtered by code and description)

	@Override
	public String getFilterTarget() { return getHrReasonId() + " " + getDescription(); }

	@Override
	public String getItemViewTitle(Context context) { return getDescription(); }

	@Override
	public boolean hasItemViewSubtitle() { return false; }

	@Override
	public String getItemViewSubtitle(Context context) { return null; }

	@Override
	public boolean hasItemViewDescription() { return false; }

	@Override
	public String getItemViewDescription(Context context) { return null; }

	// endregion
}
