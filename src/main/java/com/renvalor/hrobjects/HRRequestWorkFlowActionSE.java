package com.renvalor.hrobjects;

/**
 * Table <b>(request_wf_actions_se)</b>: workflow actions done on the device and not yet confirmed by the server (key req_number, req_source, action_id).
 */
public class HRRequestWorkFlowActionSE
{
	/**
	 * The bare table name with no surrounding spaces; callers add them.
	 */
	public static String getTableNameSTATIC() { return "request_wf_actions_se"; }
}
