package com.renvalor.hrobjects.HUT;

import java.util.ArrayList;
import java.util.List;

/**
 * A HUT planning activity: its short description and the skills an employee needs to do it.
 */
public class HRActivityHUT
{
	private String short_desc = "";
	private final List<String> required_skills = new ArrayList<>();

	public String getShortDesc() { return short_desc; }

	public void setShortDesc( String value ) { short_desc = value; }

	/**
	 * Returns the live list, not a copy: HRPlanningGridActivity.fromJson fills the skills by
	 * adding to it directly.
	 */
	public List<String> getRequiredSkills() { return required_skills; }
}
