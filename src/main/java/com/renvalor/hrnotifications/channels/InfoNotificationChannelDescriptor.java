/*
 * Describes the notification channel whose id is "info". Its name and description are read from
 * string resources through the given Context, so they follow the app's resources, and badges are
 * turned on for it.
 */
package com.renvalor.hrnotifications.channels;

import android.content.Context;

import com.renvalor.hrnotifications.AbsNotificationChannelDescriptor;
import com.renvalor.hrnotifications.R;

public class InfoNotificationChannelDescriptor extends AbsNotificationChannelDescriptor {

    @Override
    public String getChannelName(Context context) {
        return context.getString(R.string.info_channel_name);
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(R.string.info_channel_description);
    }

    @Override
    public boolean canShowBadge() {
        return true;
    }

    @Override
    public String getChannelId() {
        // The id is a fixed literal. It stays the same whatever the resources return for the name
        // and description.
        return "info";
    }

}
