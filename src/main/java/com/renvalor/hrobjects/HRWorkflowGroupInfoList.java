package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of workflow groups, without duplicates, in insertion order.
 */
public class HRWorkflowGroupInfoList implements IHRWorkflowGroupInfoList
{
	private final List<IHRWorkflowGroupIdent> idents = new ArrayList<>();

	/**
	 * Adds the group unless it is already listed.
	 */
	public void add( IHRWorkflowGroupIdent ident )
	{
		// contains() uses equals, so an ident with the same module, process and group is listed
		// only once. The check is a linear scan.
		if( !idents.contains( ident ) )
			idents.add( ident );
	}

	/**
	 * @return a new, modifiable list of the groups (changing it does not change this object)
	 */
	@Override
	public List<IHRWorkflowGroupIdent> getIdents()
	{
		return new ArrayList<>( idents );
	}

	@Override
	public int size()
	{
		return idents.size();
	}
}
