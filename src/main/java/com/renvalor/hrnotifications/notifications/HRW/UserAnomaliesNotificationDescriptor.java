/*
 * Supplies the timeline filter that WorkflowNotificationDescriptor puts into the intent extras:
 * workflow object codes 2 and 3, with the only-to-do flag set.
 */
package com.renvalor.hrnotifications.notifications.HRW;

import com.renvalor.hrobjects.HRTimelineFilterInfo;

public class UserAnomaliesNotificationDescriptor extends WorkflowNotificationDescriptor {

    public UserAnomaliesNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    protected HRTimelineFilterInfo getFilterInfo() {
        // Both codes go into one filter object, since each call returns the same filter for
        // chaining.
        return new HRTimelineFilterInfo().addWorkflowObject(2)
                .addWorkflowObject(3)
                .setOnlyTodo(true);
    }
}
