/*
 * Converts a notification descriptor into a built Notification through NotificationCompat.Builder.
 * It copies the plain display fields first. It then attaches content and delete PendingIntents
 * only when the descriptor has them, adds one action per action index, and applies custom views,
 * style, default flags, progress and grouping. Below API 26, where channels do not exist, it
 * copies sound, vibration and lights from the channel descriptor onto the notification itself.
 * Every PendingIntent built here carries the descriptor's shared intent extras.
 */
package com.renvalor.notificationsmanager;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.renvalor.commonobjects.pendingintent.PendingIntentBuilder;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationActionDescriptor;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationChannelDescriptor;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationDescriptor;

public class NotificationCreator
{
    public static Notification createNotification(Context context, IHRNotificationDescriptor notificationDescriptor)
    {
        // The channel id comes from the channel descriptor, so it must match the id
        // NotificationChannelCreator registers on API 26 and later.
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context, notificationDescriptor.getNotificationChannelDescriptor().getChannelId())
                        .setWhen(notificationDescriptor.getWhen())
                        .setShowWhen(notificationDescriptor.canShowWhen())
                        .setUsesChronometer(notificationDescriptor.usesChronometer())
                        .setSmallIcon(notificationDescriptor.getSmallIcon())
                        .setContentTitle(notificationDescriptor.getTitle(context))
                        .setContentText(notificationDescriptor.getBody(context))
                        .setSubText(notificationDescriptor.getSubText(context))
                        .setContentInfo(notificationDescriptor.getContentInfo(context))
                        .setLargeIcon(notificationDescriptor.getLargeIcon(context))
                        .setOngoing(notificationDescriptor.isOngoing())
                        .setColorized(notificationDescriptor.isColorized())
                        .setColor(notificationDescriptor.getColor(context))
                        .setOnlyAlertOnce(notificationDescriptor.isOnlyAlertOnce())
                        .setAutoCancel(notificationDescriptor.isAutoCancel())
                        .setLocalOnly(notificationDescriptor.isLocalOnly())
                        .setTimeoutAfter(notificationDescriptor.getTimeoutAfter())
                        .setCategory(notificationDescriptor.getCategory())
                        .setVisibility(notificationDescriptor.getVisibility())
                        .setBadgeIconType(notificationDescriptor.getBadgeIconType())
                        .setNumber(notificationDescriptor.getNumber());

        // Intent type, request code and flags are read separately for content and delete intents,
        // so each can differ, while both carry the same descriptor-wide extras.
        if (notificationDescriptor.hasContentIntent())
        {
            builder.setContentIntent(
                new PendingIntentBuilder(context, notificationDescriptor.getContentIntentType())
                        .setIntent(notificationDescriptor.getContentIntent(context))
                        .putIntentExtras(notificationDescriptor.getIntentExtras())
                        .setRequestCode(notificationDescriptor.getContentRequestCode(context))
                        .setFlags(notificationDescriptor.getContentIntentFlags())
                .build());
        }

        if (notificationDescriptor.hasDeleteIntent())
        {
            builder.setDeleteIntent(
                new PendingIntentBuilder(context, notificationDescriptor.getDeleteIntentType())
                        .setIntent(notificationDescriptor.getDeleteIntent(context))
                        .putIntentExtras(notificationDescriptor.getIntentExtras())
                        .setRequestCode(notificationDescriptor.getDeleteRequestCode(context))
                        .setFlags(notificationDescriptor.getDeleteIntentFlags())
                .build());
        }

        // The name passed for each index is built from "action": index 0 gives "action1", 1 gives
        // "action2", 2 gives "action3", and any index above 2 gives "action1" again.
        int actionIndex = 0;
        String actionName = "action";
        // The action count is read again on every pass.
        while (actionIndex < notificationDescriptor.getActionsCount())
        {
            IHRNotificationActionDescriptor notificationActionDescriptor =
                notificationDescriptor.getActionDescriptorAt(actionIndex, actionName + (actionIndex == 1 ? 2 : (actionIndex == 2 ? 3 : 1)));

            // A null action descriptor adds no action, but the index still advances, so the
            // actions that follow are still added.
            if (notificationActionDescriptor != null)
            {
                // Extras are put in two steps: first the notification's shared extras, then the
                // action's own.
                PendingIntentBuilder pendingIntentBuilder =
                    new PendingIntentBuilder(context, notificationActionDescriptor.getActionIntentType())
                        .setIntent(notificationActionDescriptor.getActionIntent(context))
                        .putIntentExtras(notificationDescriptor.getIntentExtras())
                        .putIntentExtras(notificationActionDescriptor.getActionExtras())
                        .setRequestCode(notificationActionDescriptor.getActionRequestCode(context))
                        .setFlags(notificationActionDescriptor.getActionIntentFlags());

                builder.addAction(
                    notificationActionDescriptor.getIcon(),
                    notificationActionDescriptor.getText(context),
                    pendingIntentBuilder.build());
            }

            actionIndex++;
        }

        if (notificationDescriptor.hasCustomContentView())
        {
            // The layout is inflated from this app's package, so the layout id must be a resource
            // of the app that the context belongs to.
            RemoteViews customContentView =
                new RemoteViews(context.getPackageName(), notificationDescriptor.getCustomContentLayoutId());

            builder.setCustomContentView(customContentView);
        }

        if (notificationDescriptor.hasCustomBigContentView())
            builder.setCustomBigContentView(
                new RemoteViews(context.getPackageName(), notificationDescriptor.getCustomBigContentLayoutId()));

        if (notificationDescriptor.hasCustomStyle())
            builder.setStyle(notificationDescriptor.getStyle());

        // Builds a bit mask of the platform defaults. For example, default sound and lights with
        // custom vibration give DEFAULT_SOUND | DEFAULT_LIGHTS = 1 | 4 = 5, and 0 means none of
        // the defaults apply.
        int defaults = 0;
        if (notificationDescriptor.hasDefaultSound())
            defaults |= Notification.DEFAULT_SOUND;
        if (notificationDescriptor.hasDefaultVibration())
            defaults |= Notification.DEFAULT_VIBRATE;
        if (notificationDescriptor.hasDefaultLights())
            defaults |= Notification.DEFAULT_LIGHTS;
        builder.setDefaults(defaults);

        if (notificationDescriptor.shouldShowProgress())
            builder.setProgress(notificationDescriptor.getMaxProgress(),
                    notificationDescriptor.getCurrentProgress(),
                    notificationDescriptor.isProgressIndeterminate());

        // Group summary flag and alert behaviour are set only for grouped notifications.
        if (notificationDescriptor.isInGroup())
            builder.setGroup(notificationDescriptor.getGroup())
                    .setGroupSummary(notificationDescriptor.isGroupSummary())
                    .setGroupAlertBehavior(notificationDescriptor.getGroupAlertBehaviour());

        // Below API 26 there are no channels, so the channel's sound, vibration and lights are
        // copied onto the notification. The test uses the notification descriptor's default flags,
        // whereas NotificationChannelCreator tests the channel descriptor's flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            IHRNotificationChannelDescriptor notificationChannelDescriptor = notificationDescriptor.getNotificationChannelDescriptor();
            builder.setChannelId(notificationChannelDescriptor.getChannelId());
            if (!notificationDescriptor.hasDefaultSound())
            {
                builder.setSound(notificationChannelDescriptor.getSound());
            }

            if (!notificationDescriptor.hasDefaultVibration())
                builder.setVibrate(notificationChannelDescriptor.getVibrationPattern());

            // The light colour is used with on and off durations given in milliseconds.
            if (!notificationDescriptor.hasDefaultLights())
                builder.setLights(notificationChannelDescriptor.getLightColor(),
                                    notificationChannelDescriptor.getLightsOnMilliseconds(),
                                    notificationChannelDescriptor.getLightsOffMilliseconds());
        }

        return builder.build();
    }
}
