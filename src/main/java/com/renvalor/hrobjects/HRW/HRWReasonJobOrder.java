/*
 * Detail rows of hrw_reason_job_orders, using the reason_id, item_id and description columns and
 * the loading inherited from HRWReasonItemTable.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_reason_job_orders)</b>: job orders of a reason.
 */
public class HRWReasonJobOrder extends HRWReasonItemTable
{
	public static String getTableNameSTATIC() { return "hrw_reason_job_orders"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonJobOrder(); }
}
