/*
 * Detail rows of hrw_reason_addinfo, using the reason_id, item_id and description columns and the
 * loading inherited from HRWReasonItemTable.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_reason_addinfo)</b>: additional information asked by a reason.
 */
public class HRWReasonAdditionalInfo extends HRWReasonItemTable
{
	public static String getTableNameSTATIC() { return "hrw_reason_addinfo"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonAdditionalInfo(); }
}
