/*
 * Stores the shifts of a timecards download in hrw_timecard_shifts through the generic row
 * handling of HRWSyncTable: one row per shift, keyed by shift_id, with its description.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse.Payload.Shift;

import java.util.List;

/**
 * Table <b>(hrw_timecard_shifts)</b>: the shifts named in the timecards, with their description.
 */
public class HRWTimecardShift extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_timecard_shifts"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "shift_id", "description" }; }

	@Override
	protected int getKeyCount() { return 1; }

	@Override
	protected DbDao factoryNew() { return new HRWTimecardShift(); }

	public void processProtoArray(List<Shift> list, DbSyncContext sync, errorInfo info)
	{
		for (Shift s : list)
		{
			// Stops at the first error, so no shift is written after a failed one.
			if (!info.isAllOk()) return;
			store(sync, info, s.getShiftId(), s.getDescription());
		}
	}
}
