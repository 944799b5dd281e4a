package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_reason_cause_overtime)</b>: overtime causes of a reason.
 */
public class HRWReasonCauseOvertime extends HRWReasonItemTable
{
	public static String getTableNameSTATIC() { return "hrw_reason_cause_overtime"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonCauseOvertime(); }
}
