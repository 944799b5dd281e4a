package com.renvalor.hrobjects.HAU;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the surveys of the audit timeline of a user.
 */
public class HRAuditTimelineLister
{
	/** The user's surveys dated within the range that the filter accepts. */
	public List<HRAuditSurvey> list(int user_id, IHRDateRange range, HRAuditTimelineFilter filter, errorInfo err)
	{
		List<HRAuditSurvey> list = new ArrayList<>();
		// The filter must not be null. An error from HRAuditSurvey.list stays in err, and the
		// surveys read before it are still filtered and returned.
		for (HRAuditSurvey survey : HRAuditSurvey.list(user_id, range, err))
			if (filter.accepts(survey))
				list.add(survey);
		return list;
	}
}
