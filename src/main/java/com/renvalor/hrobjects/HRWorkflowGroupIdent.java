/*
 * Value type for a workflow group that compares equal to any IHRWorkflowGroupIdent with the same
 * parts. The constructor normalises the parts once, and equals, hashCode and toString all derive
 * from the same three fields.
 */
package com.renvalor.hrobjects;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;

/**
 * Identifies a workflow group: workflow module, process and group. The text form is
 * "module/process/group".
 */
public class HRWorkflowGroupIdent implements IHRWorkflowGroupIdent
{
	private final IHRRequest.WorkflowModule workflowModule;
	private final String processId;
	private final String groupId;

	public HRWorkflowGroupIdent( IHRRequest.WorkflowModule workflow_module, String process_id, String group_id )
	{
		// A null module becomes Unspecified, so toString and the comparisons below never meet a
		// null module.
		this.workflowModule = workflow_module != null ? workflow_module : IHRRequest.WorkflowModule.Unspecified;
		this.processId = StringUtilities.emptyOrTrim( process_id );
		this.groupId = StringUtilities.emptyOrTrim( group_id );
	}

	@Override
	public IHRRequest.WorkflowModule getWorkflowModuleId() { return workflowModule; }

	@Override
	public String getProcessId() { return processId; }

	@Override
	public String getGroupId() { return groupId; }

	@Override
	public boolean equals( Object o )
	{
		if( this == o )
			return true;
		if( !( o instanceof IHRWorkflowGroupIdent ) )
			return false;
		IHRWorkflowGroupIdent other = (IHRWorkflowGroupIdent) o;
		// The modules are compared with ==, and the ids with StringUtilities.Equal.
		return workflowModule == other.getWorkflowModuleId()
				&& StringUtilities.Equal( processId, other.getProcessId() )
				&& StringUtilities.Equal( groupId, other.getGroupId() );
	}

	@Override
	public int hashCode()
	{
		// The hash comes from the "module/process/group" text, so two idents with the same module
		// code, process and group hash alike. HRWorkflowGroupTimelineFilter uses this hash as the
		// key of a group's chip.
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		return workflowModule.getHRcode() + "/" + processId + "/" + groupId;
	}
}
