package com.renvalor.hrobjects.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse.Payload.TimecardStamp;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.List;

/**
 * Table <b>(hrw_attendance_stamps)</b>: stamps in the timecards of the employees, from the
 * workflow (source HRW, differential) or from the attendance stamps (source ERM, sent whole for a
 * range of days).
 */
public class HRWorkFlowAttendanceStamps extends HRWSyncTable
{
	public static final String SOURCE_HRW = "HRW";
	public static final String SOURCE_ERM = "ERM";

	public static String getTableNameSTATIC() { return "hrw_attendance_stamps"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "company_id", "employee_id", "stamp_id", "source", "day", "minutes", "direction" }; }

	/**
	 * The key is company, employee, stamp id and source, so the same stamp id can be held once per
	 * source.
	 */
	@Override
	protected int getKeyCount() { return 4; }

	@Override
	protected DbDao factoryNew() { return new HRWorkFlowAttendanceStamps(); }

	public void processProtoArrayHRW(List<TimecardStamp> list, DbSyncContext sync, errorInfo info)
	{
		processProtoArray(list, SOURCE_HRW, sync, info);
	}

	public void processProtoArrayERM(List<TimecardStamp> list, DbSyncContext sync, errorInfo info)
	{
		processProtoArray(list, SOURCE_ERM, sync, info);
	}

	private void processProtoArray(List<TimecardStamp> list, String source, DbSyncContext sync, errorInfo info)
	{
		for (TimecardStamp s : list)
		{
			// Stops at the first error; the stamps after it are not stored.
			if (!info.isAllOk()) return;
			store(sync, info, s.getEmployee().getCompanyId(), s.getEmployee().getEmployeeId(), s.getStampId(), source,
					s.getDate().getJulianDays(), s.getMinutes(), s.getDirection());
		}
	}

	/**
	 * The ERM stamps of the range are sent whole: those of the range not written by the last
	 * download are deleted.
	 */
	public static void customSyncTableERM(IHRDateRange range, errorInfo info)
	{
		// Deletes the ERM stamps of the range whose sync_stamp is older than the newest ERM
		// sync_stamp, that is, those the last download did not write. It must run after the ERM
		// stamps of the range are stored, or the newest stamp is still the previous download's.
		// With no ERM rows, max() is null, the comparison is never true, and nothing is deleted.
		execute("delete from " + getTableNameSTATIC() + " where source = ? and day between ? and ? and sync_stamp < "
						+ "(select max(sync_stamp) from " + getTableNameSTATIC() + " where source = ?)", info,
				SOURCE_ERM, ProtobufConverters.parse(range.getStartDate()).getJulianDays(),
				ProtobufConverters.parse(range.getEndDate()).getJulianDays(), SOURCE_ERM);
	}
}
