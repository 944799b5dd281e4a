/*
 * Pairs an employee name and a day with a shift, and gives it a list title, a subtitle and filter
 * text. Two events are equal when their name, date and shift id match.
 */
package com.renvalor.hrobjects.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.hrinterfaces.IHRDayShift;

import java.util.Objects;

/**
 * A shift planned for an employee on a day: the event a shift-change request moves.
 */
public class HRPlanningEvent_Shift implements IFilterable
{
	private final String employee_name;
	private final IHRDate date;
	private final IHRDayShift shift;

	public HRPlanningEvent_Shift( String employee_name, IHRDate date, IHRDayShift shift )
	{
		this.employee_name = employee_name;
		this.date = date;
		this.shift = shift;
	}

	public IHRDate getDate() { return date; }

	public IHRDayShift getShift() { return shift; }

	public String getItemViewTitle( Context context ) { return employee_name; }

	/**
	 * The subtitle shows the short date followed by the shift description, for example the date
	 * then "Morning".
	 */
	public String getItemViewSubtitle( Context context ) { return date.toShortString() + " " + shift.getDescription(); }

	@Override
	public String getFilterTarget() { return employee_name + " " + shift.getDescription(); }

	@Override
	public boolean equals( Object o )
	{
		// Only these three values count, so two events whose shifts have different descriptions
		// but the same id are equal.
		if( !( o instanceof HRPlanningEvent_Shift ) )
			return false;
		HRPlanningEvent_Shift other = (HRPlanningEvent_Shift) o;
		return employee_name.equals( other.employee_name ) && date.equals( other.date ) && shift.getShiftId().equals( other.shift.getShiftId() );
	}

	@Override
	public int hashCode() { return Objects.hash( employee_name, date.toDbField(), shift.getShiftId() ); }
}
