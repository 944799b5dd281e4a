package com.renvalor.hrobjects.operations.HUT.optionsgenerators;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HUT.HRPlanningCheckHelper;
import com.renvalor.hrobjects.HUT.HRPlanningGridActivity;
import com.renvalor.hrobjects.operations.Step;

/**
 * The option a planning step offers when the employee lacks skills the moved activity needs: the
 * user confirms the move anyway. It is offered once per step.
 */
public class MissingSkillsOptionGenerator
{
	/**
	 * This value is kept in the step's options and stored with its JSON, so it must stay stable.
	 */
	public static final String OPTION_MISSING_SKILLS = "missing_skills";

	private final HRPlanningCheckHelper helper;
	private final HRPlanningGridActivity activity;

	public MissingSkillsOptionGenerator( HRPlanningCheckHelper helper, HRPlanningGridActivity activity )
	{
		this.helper = helper;
		this.activity = activity;
	}

	public boolean needOptionGeneration( Step step, errorInfo err )
	{
		// Once the step holds the option, it is never generated again for that step, even while
		// skills are still missing.
		return !step.hasOption( OPTION_MISSING_SKILLS ) && !helper.getMissingSkills( activity ).isEmpty();
	}

	public String generateOption()
	{
		return OPTION_MISSING_SKILLS;
	}
}
