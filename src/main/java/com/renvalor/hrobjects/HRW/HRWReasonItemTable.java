package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrprotobuf.hrw.HrWsHrwGetReasons.HRWGetReasonsResponse.Payload.ReasonItem;

import java.util.List;

/**
 * Base of the tables of the details of the workflow reasons (reason_id, item_id, description),
 * refilled by the reasons download.
 */
public abstract class HRWReasonItemTable extends HRWSyncTable
{
	@Override
	protected String[] getColumns() { return new String[] { "reason_id", "item_id", "description" }; }

	/**
	 * Only reason_id and item_id form the key. The description is data.
	 */
	@Override
	protected int getKeyCount() { return 2; }

	public void processProtoArray(List<ReasonItem> list, DbSyncContext sync, errorInfo info)
	{
		for (ReasonItem r : list)
		{
			// Stops at the first error. Items stored before it are kept.
			if (!info.isAllOk()) return;
			store(sync, info, r.getReasonId(), r.getItemId(), r.getDescription());
		}
	}
}
