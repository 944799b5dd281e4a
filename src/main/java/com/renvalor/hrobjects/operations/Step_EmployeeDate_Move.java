package com.renvalor.hrobjects.operations;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;
import com.renvalor.hrinterfaces.operations.IStepObject;
import com.renvalor.hrinterfaces.operations.IStepObject_EmployeeDate_Move;

import org.json.JSONException;

/**
 * A step that moves objects of employee dates (its sources) to other employee dates (its step
 * targets): applying it makes, in targets, a moved copy of each source for each step target.
 */
public abstract class Step_EmployeeDate_Move extends Step
{
	/** A source must have an employee date and must not be among the sources already. */
	public boolean canAddSource( IStepObject_EmployeeDate_Move newSource, errorInfo err )
	{
		// Duplicates are found with the source's own equals.
		boolean retValue = newSource != null && newSource.getEmployeeDate() != null && !sources.contains( newSource );
		if( !retValue )
			err.addError( "The object can't be moved by this step" );
		return retValue;
	}

	public boolean addSource( IStepObject_EmployeeDate_Move newSource, errorInfo err )
	{
		boolean retValue = canAddSource( newSource, err );
		if( retValue )
			sources.add( newSource );
		return retValue;
	}

	public void addStepTarget( IHREmployeeDateIdent target )
	{
		step_targets.add( target );
	}

	@Override
	protected boolean execute_apply( errorInfo err )
	{
		// Targets that are not empty mean the step was already applied. Since rollback leaves
		// targets as they are, reapply reuses the earlier moved objects instead of moving again.
		if( !targets.isEmpty() )
			return true;
		for( IStepObject source : sources )
		{
			for( IHREmployeeDateIdent target : step_targets )
			{
				// Each source times each step target: for example, 2 sources and 3 step targets
				// give 6 targets. Sources rebuilt from JSON must also be
				// IStepObject_EmployeeDate_Move, or this cast throws.
				targets.add( ( (IStepObject_EmployeeDate_Move) source ).moveTo( target, err ) );
				if( !err.isAllOk() )
				{
					// The partial results are dropped so that the next apply starts over.
					targets.clear();
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected boolean execute_rollback( errorInfo err )
	{
		return true;
	}

	@Override
	protected boolean execute_reapply( errorInfo err )
	{
		return execute_apply( err );
	}

	@Override
	public JSONObjectExt toWebServiceValues() throws JSONException
	{
		JSONObjectExt jObj = super.toWebServiceValues();
		// This key is added on top of the base values; fromWebServiceValues does not read it.
		jObj.put( "action", "move" );
		return jObj;
	}
}
