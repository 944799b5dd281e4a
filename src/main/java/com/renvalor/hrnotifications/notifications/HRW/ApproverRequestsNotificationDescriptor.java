/*
 * Supplies the timeline filter that WorkflowNotificationDescriptor puts into the intent extras:
 * workflow object code 4, with the only-to-do flag set.
 */
package com.renvalor.hrnotifications.notifications.HRW;

import com.renvalor.hrobjects.HRTimelineFilterInfo;

public class ApproverRequestsNotificationDescriptor extends WorkflowNotificationDescriptor {

    public ApproverRequestsNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    protected HRTimelineFilterInfo getFilterInfo() {
        return new HRTimelineFilterInfo().addWorkflowObject(4)
                .setOnlyTodo(true);
    }
}
