/*
 * Detail rows of hrw_reason_causes, using the three columns and the loading inherited from
 * HRWReasonItemTable.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_reason_causes)</b>: causes of a reason.
 */
public class HRWReasonCause extends HRWReasonItemTable
{
	public static String getTableNameSTATIC() { return "hrw_reason_causes"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonCause(); }
}
