/*
 * Orders surveys by the Julian day of their survey date, so surveys on the same day compare equal.
 */
package com.renvalor.hrobjects.HAU;

import java.util.Comparator;

/**
 * Orders the surveys of the audit timeline by date.
 */
public class HRAuditTimelineItemsComparator implements Comparator<HRAuditSurvey>
{
	private final boolean ascending;

	public HRAuditTimelineItemsComparator(boolean ascending)
	{
		this.ascending = ascending;
	}

	@Override
	public int compare(HRAuditSurvey a, HRAuditSurvey b)
	{
		int c = Integer.compare(a.getSurveyDate().getJulianDay(), b.getSurveyDate().getJulianDay());
		// Negating is safe because Integer.compare returns only -1, 0 or 1, so descending order
		// cannot overflow.
		return ascending ? c : -c;
	}
}
