package com.renvalor.hrobjects;

/**
 * Table <b>(user_managed_wf_groups)</b>: workflow groups managed by a user (see HRWorkflowGroupsMgr).
 */
public class HRUserManagedWorkflowGroups
{
	public static String getTableNameSTATIC() { return HRWorkflowGroupsMgr.TABLE_USER_MANAGED_GROUPS; }
}
