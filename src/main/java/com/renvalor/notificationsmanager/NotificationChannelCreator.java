/*
 * Builds an Android notification channel for API 26 and later by copying a channel descriptor's
 * settings onto it. The id, name and importance go to the constructor, and group, description,
 * lights, badge, sound and vibration are set afterwards. Light colour, sound and vibration pattern
 * are copied only when the descriptor reports that it does not use the default, so a
 * default-flagged setting keeps the platform's own value.
 */
package com.renvalor.notificationsmanager;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import com.renvalor.hrnotificationsinterfaces.IHRNotificationChannelDescriptor;

public class NotificationChannelCreator
{
    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(Context context, IHRNotificationChannelDescriptor notificationChannelDescriptor)
    {
        NotificationChannel channel =
            new NotificationChannel(notificationChannelDescriptor.getChannelId(),
                    notificationChannelDescriptor.getChannelName(context),
                    notificationChannelDescriptor.getImportance());
        channel.setGroup(notificationChannelDescriptor.getGroup());
        channel.setDescription(notificationChannelDescriptor.getDescription(context));
        channel.enableLights(notificationChannelDescriptor.shouldShowLights());
        if (!notificationChannelDescriptor.hasDefaultLights())
        {
            channel.setLightColor(notificationChannelDescriptor.getLightColor());
        }

        channel.setShowBadge(notificationChannelDescriptor.canShowBadge());

        if (!notificationChannelDescriptor.hasDefaultSound())
        {
            channel.setSound(notificationChannelDescriptor.getSound(),
                    notificationChannelDescriptor.getSoundAttributes());
        }

        // Vibration is switched on or off even when the pattern stays at the default.
        channel.enableVibration(notificationChannelDescriptor.shouldVibrate());
        if (!notificationChannelDescriptor.hasDefaultVibrationPattern())
            channel.setVibrationPattern(notificationChannelDescriptor.getVibrationPattern());
        return channel;
    }
}
