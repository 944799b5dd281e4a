package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.operations.IStepObject;
import com.renvalor.hrobjects.operations.Step;

import java.util.List;

/**
 * Makes a planning step's move real in the planning grid: the moved-from activities (or the
 * requirements they came from) leave the grid and the moved-to ones join it.
 */
public class HRActivityRequirementResolver
{
	private final List<HRPlanningGridActivity> planning;

	/** @param planning the grid's activities, shared with the grid */
	public HRActivityRequirementResolver( List<HRPlanningGridActivity> planning )
	{
		// The list is kept, not copied, so every removal and addition here is seen by the grid and
		// by whoever else holds it.
		this.planning = planning;
	}

	public boolean stepPlanningGridActivityReplayMaterialize( List<IStepObject> from, List<IStepObject> to, Step step, errorInfo err )
	{
		// Removals run before additions, so an object that is in both lists ends up in the grid.
		for( IStepObject so : from )
			planning.remove( (HRPlanningGridActivity) so );
		for( IStepObject so : to )
		{
			// The contains check keeps the grid free of duplicates when the same step is replayed.
			if( !planning.contains( so ) )
				planning.add( (HRPlanningGridActivity) so );
		}
		// The list changes add no errors, so the result reflects only what err already held.
		return err.isAllOk();
	}
}
