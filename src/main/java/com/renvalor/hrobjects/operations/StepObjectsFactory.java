package com.renvalor.hrobjects.operations;

import com.renvalor.hrinterfaces.operations.IStepObject;
import com.renvalor.hrobjects.HUT.HRPlanningGridActivity;

/**
 * Creates the step objects by their type code, and names the JSON list each type is kept in.
 */
public class StepObjectsFactory
{
	public static IStepObject createObject( int stepObjectType )
	{
		// Each type needs a case in both switches. A type added to only one of them throws
		// IllegalArgumentException on the other path.
		switch( stepObjectType )
		{
			case HRPlanningGridActivity.STEP_OBJECT_TYPE:
				return new HRPlanningGridActivity();
			default:
				throw new IllegalArgumentException( "Unknown step object type " + stepObjectType );
		}
	}

	public static String getJsonKey( int stepObjectType )
	{
		switch( stepObjectType )
		{
			case HRPlanningGridActivity.STEP_OBJECT_TYPE:
				// This is the key of the type's list in the stored sources and targets JSON, so
				// stored rows depend on it.
				return "act_planning";
			default:
				throw new IllegalArgumentException( "Unknown step object type " + stepObjectType );
		}
	}
}
