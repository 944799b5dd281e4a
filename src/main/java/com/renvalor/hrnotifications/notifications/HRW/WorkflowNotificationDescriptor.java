/*
 * Base for workflow notification descriptors: it adds the subclass's timeline filter to the intent
 * extras under the "filterInfo" key and leaves the link-to-object step empty.
 */
package com.renvalor.hrnotifications.notifications.HRW;

import android.os.Bundle;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;
import com.renvalor.hrobjects.HRTimelineFilterInfo;

public abstract class WorkflowNotificationDescriptor extends AbsNotificationDescriptor {
    private static final String FILTER_INFO_TAG = "filterInfo";

    public WorkflowNotificationDescriptor(String name, String description) {
        super(name, description);
    }

    @Override
    public Bundle getIntentExtras() {
        Bundle extras = super.getIntentExtras();
        // getFilterInfo is called on every call, and each shown subclass builds a new filter
        // there.
        extras.putParcelable(FILTER_INFO_TAG, getFilterInfo());
        return extras;
    }

    protected abstract HRTimelineFilterInfo getFilterInfo();

    /**
     * Empty: these notifications create no link to an object.
     */
    @Override
    protected void createLinkToObject(ISystemNotification notification, errorInfo errorInfo) {
    }
}
