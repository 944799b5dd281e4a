/*
 * Detail rows of hrw_reason_overtime, using the reason_id, item_id and description columns and the
 * loading inherited from HRWReasonItemTable.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_reason_overtime)</b>: overtime reasons of a reason.
 */
public class HRWReasonOvertime extends HRWReasonItemTable
{
	public static String getTableNameSTATIC() { return "hrw_reason_overtime"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonOvertime(); }
}
