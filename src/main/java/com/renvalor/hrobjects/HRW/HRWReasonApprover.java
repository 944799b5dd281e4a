package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_reason_approvers)</b>: approvers a request of the reason may be sent to.
 */
public class HRWReasonApprover extends HRWReasonItemTable
{
	/**
	 * The columns and the key (reason_id, item_id) come from HRWReasonItemTable. Only the name
	 * differs.
	 */
	public static String getTableNameSTATIC() { return "hrw_reason_approvers"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonApprover(); }
}
