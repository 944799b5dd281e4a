package com.renvalor.hrobjects;

/**
 * Table <b>(request_attachments_se)</b>: attachments of the requests written on the device (key req_number, req_source, attach_id).
 */
public class HRRequestAttachmentSE
{
	/**
	 * The bare table name with no surrounding spaces; callers add them.
	 */
	public static String getTableNameSTATIC() { return "request_attachments_se"; }
}
