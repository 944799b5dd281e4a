package com.renvalor.hrinterfaces.HRW;

import java.util.List;

/**
 * A timeline item that offers reasons to start a request from it.
 */
public interface IHRWorkflowTimelineItemReasons extends IHRWorkflowTimelineItem
{
    /**
     * The reasons offered depend on the action and on whether the viewer approves.
     */
    List<IHREmployeeReasonHRW> getActionReasons(int action, boolean isApprover);
}
