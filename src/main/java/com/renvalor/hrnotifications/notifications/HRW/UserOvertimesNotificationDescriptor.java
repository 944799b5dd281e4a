/*
 * Supplies the intent-extras timeline filter for this notification, built the same way as in
 * ApproverOvertimesNotificationDescriptor: workflow object code 1, only-to-do flag set.
 */
package com.renvalor.hrnotifications.notifications.HRW;

import com.renvalor.hrobjects.HRTimelineFilterInfo;

public class UserOvertimesNotificationDescriptor extends WorkflowNotificationDescriptor {

    public UserOvertimesNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    protected HRTimelineFilterInfo getFilterInfo() {
        return new HRTimelineFilterInfo().addWorkflowObject(1)
                .setOnlyTodo(true);
    }
}
