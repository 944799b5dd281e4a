package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_reason_hour_groups)</b>: hour groups a change of shift reason allows.
 */
public class HRWReasonHourGroupChangeShift extends HRWReasonItemTable
{
	public static String getTableNameSTATIC() { return "hrw_reason_hour_groups"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonHourGroupChangeShift(); }
}
