package com.renvalor.hrinterfaces.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;

/**
 * An item of the workflow timeline (request, anomalies, overtimes) with its to-do state and
 * deadline.
 */
public interface IHRWorkflowTimelineItem extends IHRWorkflowBaseTimelineItem
{
    int getColor(Context context);
    IHRDateTime getTimelineDateTimeReference();
    /**
     * The answer depends on the viewer's role, so pass whether the viewer approves.
     */
    boolean isTodo(boolean isApprover);
    boolean isDeadlineUrgent();
    boolean isDeadlineWarning();
    boolean isDeadlineExpired();
    /**
     * Days left before the deadline ends.
     */
    int daysToEndOfDeadline();
    void disableContextActions();
}
