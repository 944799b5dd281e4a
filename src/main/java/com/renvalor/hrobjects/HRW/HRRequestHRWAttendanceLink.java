/*
 * Stores the links between requests and attendance days from the timecards response.
 * processProtoArray stores each LinkedRequest's number, source and link id through store with the
 * sync context, and stops before the next item once info holds an error.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetTimecards.HRWGetTimecardsResponse.Payload.LinkedRequest;

import java.util.List;

/**
 * Table <b>(hrw_request_attendance_links)</b>: links of the HRW requests to the attendance days they justify (key req_number, req_source, link_id).
 */
public class HRRequestHRWAttendanceLink extends HRWSyncTable
{
	public static String getTableNameSTATIC() { return "hrw_request_attendance_links"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected String[] getColumns() { return new String[] { "req_number", "req_source", "link_id" }; }

	@Override
	protected int getKeyCount() { return 3; }

	@Override
	protected DbDao factoryNew() { return new HRRequestHRWAttendanceLink(); }

	public void processProtoArray(List<LinkedRequest> list, DbSyncContext sync, errorInfo info)
	{
		for (LinkedRequest l : list)
		{
			if (!info.isAllOk()) return;
			store(sync, info, l.getReqNumber(), l.getReqSource(), l.getLinkId());
		}
	}
}
