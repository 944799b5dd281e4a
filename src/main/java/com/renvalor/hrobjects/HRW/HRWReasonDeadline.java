package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_reason_deadlines)</b>: deadlines of a reason.
 */
public class HRWReasonDeadline extends HRWReasonItemTable
{
	public static String getTableNameSTATIC() { return "hrw_reason_deadlines"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonDeadline(); }
}
