package com.renvalor.hrobjects.HAU;

import android.content.Context;

/**
 * Which surveys of the audit timeline are listed.
 */
public class HRAuditTimelineFilter
{
	private final boolean only_expired;

	public HRAuditTimelineFilter(boolean only_expired)
	{
		this.only_expired = only_expired;
	}

	/** The surveys not completed by their expiry date. */
	public static HRAuditTimelineFilter getOnlyExpiredFilter(Context context)
	{
		// The context is not used.
		return new HRAuditTimelineFilter(true);
	}

	public boolean accepts(HRAuditSurvey survey)
	{
		// A filter with only_expired false accepts every survey.
		return !only_expired || survey.isExpired();
	}
}
