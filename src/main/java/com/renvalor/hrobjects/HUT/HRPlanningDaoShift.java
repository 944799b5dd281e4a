/*
 * Holds a fixed shift id and description; planning events show the description and compare shifts
 * by id.
 */
package com.renvalor.hrobjects.HUT;

import com.renvalor.hrinterfaces.IHRDayShift;

/**
 * A shift of the planning.
 */
public class HRPlanningDaoShift implements IHRDayShift
{
	private final String shift_id;
	private final String description;

	public HRPlanningDaoShift( String shift_id, String description )
	{
		this.shift_id = shift_id;
		this.description = description;
	}

	@Override
	public String getShiftId() { return shift_id; }

	@Override
	public String getDescription() { return description; }
}
