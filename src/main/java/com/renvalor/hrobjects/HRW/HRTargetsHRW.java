package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrobjects.HREmpIdentList;
import com.renvalor.hrobjects.HRWorkflowGroupInfoList;

import java.util.List;

/**
 * Targets of an HRW request download: either a list of employees or a list of workflow groups.
 */
public class HRTargetsHRW
{
	/**
	 * What the targets are made of.
	 */
	public enum Mode
	{
		Employees,
		Groups
	}

	/**
	 * Employees is the default. Only factoryByGroups switches the mode to Groups.
	 */
	private Mode mode = Mode.Employees;
	private final HRWorkflowGroupInfoList workflowGroups = new HRWorkflowGroupInfoList();
	private final HREmpIdentList empIdents = new HREmpIdentList();

	/**
	 * Targets made of the given workflow groups, in the given order.
	 */
	public static HRTargetsHRW factoryByGroups( List<IHRWorkflowGroupIdent> groups )
	{
		HRTargetsHRW result = new HRTargetsHRW();
		result.mode = Mode.Groups;
		// A null list still gives Groups mode, with no groups.
		if( groups != null )
			for( IHRWorkflowGroupIdent ident : groups )
				result.workflowGroups.add( ident );
		return result;
	}

	public Mode getMode()
	{
		return mode;
	}

	/**
	 * @return the employees of the targets (modifiable)
	 */
	public HREmpIdentList getEmpIdentList()
	{
		// This is the held list itself, so a caller's changes change the targets.
		return empIdents;
	}

	public HRWorkflowGroupInfoList getWorkflowGroupIdentList()
	{
		return workflowGroups;
	}
}
