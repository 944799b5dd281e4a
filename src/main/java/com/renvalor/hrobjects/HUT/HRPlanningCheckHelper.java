package com.renvalor.hrobjects.HUT;

import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.operations.IHREmployeeDateIdent;
import com.renvalor.hrobjects.HREmployee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The checks a planning step runs on the planning grid it works on: the employee is employed on
 * the date, the activity overlaps no planned activity of the employee, the employee has the skills
 * the activity needs.
 */
public class HRPlanningCheckHelper
{
	private final List<HRPlanningGridActivity> planning;
	private final Map<IHREmpIdent, Set<String>> employee_skills = new HashMap<>();

	/** @param planning the grid's activities, shared with the grid */
	public HRPlanningCheckHelper( List<HRPlanningGridActivity> planning )
	{
		this.planning = planning;
	}

	public void setEmployeeSkills( IHREmpIdent employee, Collection<String> skills )
	{
		// The skills are copied into a set, so later changes to the caller's collection are not
		// seen. A second call for the employee replaces the first.
		employee_skills.put( employee, new HashSet<>( skills ) );
	}

	/** False (with an error) when the employee is unknown, not yet hired or resigned on the date. */
	public boolean checkEmployeeResignHireDate( IHREmployeeDateIdent target, errorInfo err )
	{
		HREmployee employee = new HREmployee();
		employee.emptyValues();
		employee.setCompanyId( target.getEmpIdent().getCompanyId() );
		employee.setEmpId( target.getEmpIdent().getEmpId() );
		// A failed lookup and a database error both end as "Unknown employee", added on top of any
		// error already in err.
		if( !employee.getByPrimaryKey( err ) || !err.isAllOk() )
		{
			err.addError( "Unknown employee " + target.getEmpIdent() );
			return false;
		}
		if( !employee.getValidRange().containsDate( target.getDate() ) )
		{
			err.addError( "The employee " + target.getEmpIdent() + " is not employed on " + target.getDate().toShortString() );
			return false;
		}
		return true;
	}

	/** False (with an error) when a planned activity of the employee shares a day with the activity. */
	public boolean checkActivityOverlap( HRPlanningGridActivity activity, errorInfo err )
	{
		HRDateRange range = new HRDateRange( activity.getGridStartDate(), activity.getGridEndDate() );
		for( HRPlanningGridActivity planned : planning )
		{
			// Requirements (item type 5) belong to no employee yet, so they never count as an
			// overlap.
			if( planned.getItemType() != 5 && planned.getEmployeeDate().getEmpIdent().equals( activity.getEmployeeDate().getEmpIdent() )
					&& range.intersectRange( new HRDateRange( planned.getGridStartDate(), planned.getGridEndDate() ) ) )
			{
				err.addError( "The activity overlaps " + planned.getActivityHUT().getShortDesc() );
				// Stops at the first overlap, so only one error is reported.
				return false;
			}
		}
		return true;
	}

	/** The skills the activity needs that its employee lacks. */
	public List<String> getMissingSkills( HRPlanningGridActivity activity )
	{
		Set<String> skills = employee_skills.get( activity.getEmployeeDate().getEmpIdent() );
		List<String> missing = new ArrayList<>();
		for( String skill : activity.getActivityHUT().getRequiredSkills() )
		{
			// An employee with no skills set lacks every required skill.
			if( skills == null || !skills.contains( skill ) )
				missing.add( skill );
		}
		return missing;
	}
}
