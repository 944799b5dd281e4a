/*
 * Detail rows of hrw_reason_attachments, using the reason_id, item_id and description columns and
 * the loading inherited from HRWReasonItemTable.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.dblib.DbDao;

/**
 * Table <b>(hrw_reason_attachments)</b>: attachments handling of a reason.
 */
public class HRWReasonAttachmentsHandling extends HRWReasonItemTable
{
	public static String getTableNameSTATIC() { return "hrw_reason_attachments"; }

	@Override
	public String getTableName() { return getTableNameSTATIC(); }

	@Override
	protected DbDao factoryNew() { return new HRWReasonAttachmentsHandling(); }
}
