package com.renvalor.hrobjects.HUT;

import com.renvalor.commoninterfaces.datetime.IHRDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The shifts a shift-change request may move to.
 */
public class HRPlanningRequestCandidatesMgr
{
	private final List<HRPlanningEvent_Shift> candidates = new ArrayList<>();

	public void addCandidate( HRPlanningEvent_Shift event ) { candidates.add( event ); }

	/**
	 * The candidate shifts of the day and, when given, of the shift.
	 */
	public List<HRPlanningEvent_Shift> getDstEventsList( IHRDate date, HRPlanningDaoShift shift )
	{
		List<HRPlanningEvent_Shift> list = new ArrayList<>();
		for( HRPlanningEvent_Shift event : candidates )
			if( ( date == null || event.getDate().equals( date ) ) && ( shift == null || event.getShift().getShiftId().equals( shift.getShiftId() ) ) )
				list.add( event );
		return list;
	}
}
