package com.renvalor.hrobjects;

/**
 * Table <b>(request_wf_actions)</b>: workflow actions (approvals, rejections) of the requests (key req_number, req_source, action_id).
 */
public class HRRequestWorkFlowAction
{
	/**
	 * The bare table name with no surrounding spaces; callers add them.
	 */
	public static String getTableNameSTATIC() { return "request_wf_actions"; }
}
