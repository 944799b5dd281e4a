/*
 * Wraps the system notification service to post, cancel and check notifications built from
 * descriptors. notify first runs the descriptor's pre-notify hook and then starts any services the
 * descriptor requests. Unless the notification is silent, it then makes sure the channel exists on
 * API 26 and later before building the notification with NotificationCreator and posting it under
 * the descriptor's tag and id. The cancel overloads all pass through to the tag/id version, and
 * canNotify delegates to a validator created in the constructor.
 */
package com.renvalor.notificationsmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.renvalor.commonobjects.android.AppForegroundStatusHelper;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.logger.StackTraceUtils;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationDescriptor;
import com.renvalor.platformapis.CrashReportApis;

public class NotificationManager
{
    private static final String LOG_TAG = "NotificationManager";

    /**
     * May be null if getSystemService returns nothing; each use checks this and then does nothing.
     */
    private android.app.NotificationManager notificationManager;
    private NotificationValidator validator;

    public NotificationManager(Context context)
    {
        this.notificationManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.validator = new NotificationValidator();
    }

    public void notify(Context context, IHRNotificationDescriptor notificationDescriptor)
    {
        // Runs first, for silent and visible notifications alike.
        notificationDescriptor.executeBeforeNotify(context);

        if (notificationDescriptor.shouldRunIntentsOnReceive())
        {
            for (Intent intent : notificationDescriptor.getIntentsToRunOnReceive(context))
            {
                intent.putExtras(notificationDescriptor.getIntentExtras());

                // True when the app is in the foreground; this decides below which start call is
                // used.
                boolean canDoBackgroundProcessing = AppForegroundStatusHelper.isAppInForeground(context);

                // Falls back to the log tag when the intent names no explicit component.
                String className = intent.getComponent() == null ? LOG_TAG : intent.getComponent().getShortClassName();

                String logString = new StringBuilder()
                        .append(className)
                        .append(" requested to start in foreground. App is currently in ")
                        .append(canDoBackgroundProcessing ? "foreground" : "background")
                        .append("\n")
                        .append(StackTraceUtils.getCurrentStackTrace())
                        .toString();

                Logger.LogInformation("LOG_TAG_UI",logString);
                CrashReportApis.get().log(Log.INFO, className, logString);

                // On API 26 and later, a background app has to use startForegroundService, which
                // obliges the started service to call startForeground promptly. In the foreground,
                // or before API 26, a plain startService is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !canDoBackgroundProcessing)
                    context.startForegroundService(intent);
                else
                    context.startService(intent);
            }
        }

        if (!notificationDescriptor.isSilentNotification())
        {
            // Without the system service, a visible notification is dropped without a message,
            // although the service intents above have already been started.
            if (this.notificationManager == null)
                return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel notificationChannel =
                        this.notificationManager.getNotificationChannel(notificationDescriptor.getNotificationChannelDescriptor().getChannelId());

                // A channel is created only when none exists with this id, so later changes to the
                // channel descriptor are not applied to an existing channel here.
                if (notificationChannel == null)
                {
                    notificationChannel = NotificationChannelCreator.createChannel(context, notificationDescriptor.getNotificationChannelDescriptor());
                    this.notificationManager.createNotificationChannel(notificationChannel);

                    Logger.LogInformation(LOG_TAG, "Created notification channel %1$s-%2$s", notificationDescriptor.getNotificationChannelDescriptor().getChannelId(), notificationDescriptor.getNotificationChannelDescriptor().getChannelName(context));
                }
            }

            Notification notification = NotificationCreator.createNotification(context, notificationDescriptor);

            // Posting again with the same tag and id replaces the earlier notification; cancelling
            // needs the same pair.
            this.notificationManager.notify(notificationDescriptor.getNotificationTag(), notificationDescriptor.getNotificationId(), notification);

            Logger.LogDebug(LOG_TAG, "Notified notification tag %1$s of type %2$s", notificationDescriptor.getNotificationTag(), notificationDescriptor.getType());
        }
        else
        {
            Logger.LogDebug(LOG_TAG, "Notified SILENT notification tag %1$s of type %2$s", notificationDescriptor.getNotificationTag(), notificationDescriptor.getType());
        }
    }

    public void cancel(String notificationTag, int notificationId)
    {
        if (this.notificationManager == null)
            return;

        this.notificationManager.cancel(notificationTag, notificationId);

        Logger.LogDebug(LOG_TAG, "Canceled notification tag:%1$s id:%2$s", notificationTag, notificationId);
    }

    public void cancel(IHRNotificationDescriptor notificationDescriptor)
    {
        cancel(notificationDescriptor.getNotificationTag(), notificationDescriptor.getNotificationId());
    }

    public void cancel(ISystemNotification systemNotification)
    {
        cancel(systemNotification.getNotificationTag(), systemNotification.getNotificationId());
    }

    /**
     * notify does not call this, so callers that want the check must do it before notifying.
     */
    public boolean canNotify(IHRNotificationDescriptor notificationDescriptor, errorInfo notifyError)
    {
        return this.validator.canManagerNotify(notificationDescriptor, notifyError);
    }
}
