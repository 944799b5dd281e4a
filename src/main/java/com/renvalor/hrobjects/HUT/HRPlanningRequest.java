package com.renvalor.hrobjects.HUT;

import java.util.ArrayList;
import java.util.List;

/**
 * A shift-change request: the other employees' shifts the request's shift is swapped with.
 */
public class HRPlanningRequest
{
	private final List<HRPlanningEvent_Shift> other_events = new ArrayList<>();

	public void addOtherEvent( HRPlanningEvent_Shift event ) { other_events.add( event ); }

	public int getOtherEventsCount() { return other_events.size(); }

	/**
	 * Returns a copy, so changes to it do not reach the request; use addOtherEvent to add.
	 */
	public List<HRPlanningEvent_Shift> getOtherEvents() { return new ArrayList<>( other_events ); }
}
