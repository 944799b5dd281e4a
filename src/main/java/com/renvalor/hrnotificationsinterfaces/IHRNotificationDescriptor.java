package com.renvalor.hrnotificationsinterfaces;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.List;

/**
 * The descriptor of an HR notification.
 */

public interface IHRNotificationDescriptor {
    /**
     * Keys for the notification's own id and tag. Tag plus id identify a notification, so both
     * keys are needed to find it again.
     */
    String NOTIFICATION_ID_TAG = "localNotificationId";
    String NOTIFICATION_TAG_TAG = "localNotificationTag";
    /**
     * Extra key that marks an intent as launched from a notification.
     */
    String IS_NOTIFICATION_TAG = "isNotification";

    /**
     * Payload keys from here down are matched by exact string against incoming data; changing any
     * spelling stops that field from being read.
     */
    String NOTIFICATION_TYPE = "notification_type";
    String TOPIC_ID = "topic_id";
    String CHANNEL_ID = "channel_id";
    String USER_ID_TAG = "user_id";
    String MESSAGE_TAG = "message_tag";
    String TITLE_TAG = "title";
    String BODY_TAG = "body";
    String MODULE_ID = "module_id";
    String BADGE_TAG = "badge";
    String ICON_TAG = "icon";
    String SOUND_TAG = "sound";
    String CLICK_ACTION_TAG = "click_action";

    /**
     * Sentinel values for the icon and sound fields meaning "use the default". Both share one
     * literal, so only the field the value came from tells them apart.
     */
    String DEFAULT_ICON = "default";
    String DEFAULT_SOUND = "default";

    /**
     * Hook called when generated the notification descriptor and immediately before notifying. This Hook is called on the notifier thread
     * @param context The application context
     */
    void executeBeforeNotify(Context context);
    /**
     * The message tag that identifies a message. If the tag is null, you must get the notification id
     * @see IHRNotificationDescriptor#getNotificationId()
     * @return The notification tag or null
     */
    @Nullable
    String getNotificationTag();

    /**
     * The notification id. Individual notifications with the same tag and id are considered the same
     * @see IHRNotificationDescriptor#getNotificationTag()
     * @return The notification id
     */
    int getNotificationId();

    /**
     * The notification type.
     * @return The notification type
     */
    String getType();

    /**
     * The moment this notification should be presented to the user
     * @return The notification timestamp expressed in milliseconds
     */
    long getWhen();

    /**
     * A small icon, which must use transparency only.<br/>
     *
     *
     * @return The id of the icon in the embed app resources
     */
    int getSmallIcon();

    /**
     * The large icon
     * @return The large icon
     */
    @Nullable Bitmap getLargeIcon(Context context);

    /**
     * The color of the notification
     * @param context The context used for obtains the color
     * @return The color of the notification
     */
    int getColor(Context context);

    /**
     * The topic identifier. Please note that you should have one way to translate topic id in topic title
     * @return The topic unique identifier
     */
    @Nullable String getTopic();

    /**
     * The user identifier. Please note that you should have one way to translate user id in user name.
     * It does not represent necessarily the logged user of the app.
     * @return The employee identifier
     */
    int getUserId();

    /**
     * The module identifier.
     * @return The module identifier
     */
    @Nullable String getModuleId();

    /**
     * The title of the notification
     * @param context The context used for obtains the title
     * @return A title to describe the notification
     */
    String getTitle(Context context);

    /**
     * The optional subtext (which replaces the content info if it is showed) lines for the notification
     * @param context The context used for obtains the line
     * @return The first line of the text
     */
    @Nullable String getSubText(Context context);

    /**
     * The type of the activity that will be opened by the action.
     * @see PendingIntent
     * @return The type of the activity or -1 if must be ignored
     */
    int getContentIntentType();

    /**
     * The flags for the pending intents created by the content intent
     * @see PendingIntent
     * @return The intent flags or -1 if must be ignored
     */
    int getContentIntentFlags();

    /**
     * The pending intent created by the content intent must be uniquely identified by the SO. So when you call
     * @see PendingIntent#getActivity(Context, int, Intent, int), you must specify a request code different
     * from request code applied to the actions or from all the other request codes applied to the other intent.
     * @param context The current context
     * @return The request code for the pending intent
     */
    int getContentRequestCode(Context context);

    /**
     * True if the notification contains a content intent. Otherwise false
     * @return True if there is a content intent. Otherwise false
     */
    boolean hasContentIntent();

    /**
     * Get an intent to launch app if you want more info about the notification
     * @param context The application context
     * @return An intent to invoke when the notification is clicked, or null.
     */
    @Nullable
    Intent getContentIntent(Context context);

    /**
     * True if intents that are executed immediately before notifying, must be launched. This option can be usefully if you want to
     * receive via intent (instead receiving in a receiver registed with JobIntentService) and render immediately the data to show
     * @see IHRNotificationDescriptor#getIntentsToRunOnReceive(Context)
     * @return True to run the intents. Otherwise false
     */
    boolean shouldRunIntentsOnReceive();

    /**
     * The intents that must be launched immediately before notifying. This option can be usefully if you want to receive
     * via intent (instead receiving in a receiver registed with JobIntentService) and render immediately the data to show.
     * @param context The application context
     * @see IHRNotificationDescriptor#shouldRunIntentsOnReceive()
     * @return A list of intents. Can be null or empty that means don't start any intent
     */
    @Nullable List<Intent> getIntentsToRunOnReceive(Context context);

    /**
     * Get the intent extras
     * @return The intent extras
     */
    Bundle getIntentExtras();

    /**
     * True if the timestamp of the notification must be shown. Otherwise false
     * @see IHRNotificationDescriptor#getWhen()
     * @return True to show the timestamp. Otherwise false
     */
    boolean canShowWhen();

    /**
     * Additional information about the notification. This string is displayed in a
     * relatively small font near the right edge of the notification.
     * @param context The context used for obtains the info
     * @return The content info
     */
    @Nullable String getContentInfo(Context context);

    /**
     * The body text of the notification
     * @param context The context used for obtains the text
     * @return The body text
     */
    @Nullable String getBody(Context context);

    /**
     * The category of the notification
     * @return The notification category
     */
    @Nullable String getCategory();

    /**
     * If this notification is part of a group, it should have the same group key.
     *
     * @return The key of this notification's group
     */
    @Nullable String getGroup();

    /**
     * True if this notification is part of a group. Otherwise false
     * @see IHRNotificationDescriptor#getGroup()
     * @return True if the notification is in a group. Otherwise false
     */
    boolean isInGroup();

    /**
     * If this notification should use the default vibration
     * @return True to use the default vibration. Otherwise false
     */
    boolean hasDefaultVibration();

    /**
     * Get an intent to launch when the notification is removed
     * @param context The application context
     * @return The intent triggered when the notification is removed
     */
    @Nullable
    Intent getDeleteIntent(Context context);

    /**
     * The type of the activity that will be opened by the delete intent
     * @see PendingIntent
     * @return The type of the intent or -1 if must be ignored
     */
    int getDeleteIntentType();

    /**
     * True if the notification contains a delete intent. Otherwise false
     * @return True if there is delete intent. Otherwise false
     */
    boolean hasDeleteIntent();

    /**
     * The flags for the pending intents created by the delete action
     * @see PendingIntent
     * @return The intent flags or -1 if must be ignored
     */
    int getDeleteIntentFlags();

    /**
     * The pending intent created by the delete action must be uniquely identified by the SO. So when you call
     * @see PendingIntent#getActivity(Context, int, Intent, int), you must specify a request code different
     * from request code applied to the actions or all other intents.
     * @param context The current context
     * @return The request code for the pending intent
     */
    int getDeleteRequestCode(Context context);

    /**
     * {@link IHRNotificationActionDescriptor} descriptors describe all the actions on the notification
     * @return The number of actions
     */
    int getActionsCount();

    /**
     * Return the descriptor of an action descriptor
     * @param position The zero based index of the action
     * @param actionTag The tag that identifies the action
     * @return The descriptor of the action
     */
    IHRNotificationActionDescriptor getActionDescriptorAt(int position, String actionTag);

    /**
     * Determines which notifications of a group with the same group key alert the user
     * @return The group alert behaviour
     * @see  NotificationCompat#GROUP_ALERT_ALL
     * @see  NotificationCompat#GROUP_ALERT_SUMMARY
     * @see  NotificationCompat#GROUP_ALERT_CHILDREN
     */
    int getGroupAlertBehaviour();

    /**
     * It builds the descriptor defines a custom content view
     * @see IHRNotificationDescriptor#getCustomBigContentLayoutId()
     * @see IHRNotificationDescriptor#hasCustomStyle()
     * @return True if there is a custom content view. Otherwise false
     */
    boolean hasCustomContentView();

    /**
     * It builds the descriptor defines a custom big content view
     * @see IHRNotificationDescriptor#getCustomBigContentLayoutId()
     * @see IHRNotificationDescriptor#hasCustomStyle()
     * @return True if there is a custom big content view. Otherwise false
     */
    boolean hasCustomBigContentView();

    /**
     * @return True if the style is a custom style. Otherwise false
     * @see IHRNotificationDescriptor#hasCustomContentView()
     * @see IHRNotificationDescriptor#hasCustomBigContentView()
     */
    boolean hasCustomStyle();

    /**
     * The style of the notification
     * @see NotificationCompat.BigPictureStyle
     * @see NotificationCompat.BigTextStyle
     * @see NotificationCompat.InboxStyle
     * @return The style of the notification
     */
    @Nullable
    NotificationCompat.Style getStyle();

    /**
     * The type of badge icon type to show
     * @return The type to the Badge icon
     */
    int getBadgeIconType();

    /**
     * The layout resource id that will be used
     * @see IHRNotificationDescriptor#getCustomBigContentLayoutId()
     * @return The layout resource id
     */
    int getCustomContentLayoutId();

    /**
     * The layout resource id that will be used for big notifications.
     * @see IHRNotificationDescriptor#getCustomContentLayoutId()
     * @return The layout resource id
     */
    int getCustomBigContentLayoutId();

    /**
     * The visibility of the notification
     * @return The visibility of the notification
     * @see Notification#VISIBILITY_SECRET
     * @see Notification#VISIBILITY_PUBLIC
     * @see Notification#VISIBILITY_PRIVATE
     */
    int getVisibility();

    /**
     * The number of items this notification represents. May be displayed as a badge count
     * for launchers that support badging
     * @return The number of notification
     */
    int getNumber();

    /**
     * If this notification must alert the user only the first time it is shown
     * @return Return true to alert only once. Otherwise false
     */
    boolean isOnlyAlertOnce();

    /**
     * To show a determinate progress bar
     * @return Return true to show the progress. Otherwise false
     * @see IHRNotificationDescriptor#isProgressIndeterminate()
     */
    boolean shouldShowProgress();

    /**
     * The max value indicates progress
     * @return The max progress value
     */
    int getMaxProgress();

    /**
     * The current progress value
     * @return The current progress value
     */
    int getCurrentProgress();

    /**
     * If true, the progress is shown as indeterminate and not use the {@link IHRNotificationDescriptor#getCurrentProgress()} and
     * {@link IHRNotificationDescriptor#getMaxProgress()} values. Otherwise false
     * @return True for an indeterminate progress. Otherwise false
     * @see IHRNotificationDescriptor#getCurrentProgress()
     * @see IHRNotificationDescriptor#getMaxProgress()
     */
    boolean isProgressIndeterminate();

    /**
     * True if the notification is silent. Otherwise false
     * @return Return true for a silent notification. Otherwise false
     */
    boolean isSilentNotification();

    /**
     * If this notification has a chronometer. This should be always used along with the when
     * @return Return true to show a chronometer. Otherwise false
     * @see IHRNotificationDescriptor#getWhen()
     */
    boolean usesChronometer();

    /**
     * True if the notification must be colorized. Otherwise false
     * @return True to colorize the notification. Otherwise false
     */
    boolean isColorized();

    /**
     * Return whether this notification is only relevant to the current device
     * @return Return true if the notification is local only. Otherwise false
     */
    boolean isLocalOnly();

    /**
     * Return whether this notification is the summary of a group.
     * @return Return true if the notification is a group summary. Otherwise false
     */
    boolean isGroupSummary();

    /**
     * True if the notification is dismissed when the user clicks it. Otherwise false
     * @return True to autocancel. Otherwise false
     */
    boolean isAutoCancel();

    /**
     * True if the notification is ongoing. Otherwise false
     * @return Return true for an ongoing notification. Otherwise false
     */
    boolean isOngoing();

    /**
     * Return the duration after which the system will automatically cancel
     * this notification.
     * @return The duration from the notification
     */
    long getTimeoutAfter();

    /**
     * The notification channel
     * @return The notification channel
     */
    IHRNotificationChannelDescriptor getNotificationChannelDescriptor();

    /**
     * True if the default lights must be used. Otherwise false
     * If the channel for the notification has defaulti lights, it have priority.
     * If the channel for the notification hast defined its lights, the notification has priority.
     * @see IHRNotificationChannelDescriptor#hasDefaultLights()
     * @return True if default lights must be used. Otherwise false
     */
    boolean hasDefaultLights();

    /**
     * True if the default sound must be used. Otherwise false
     * If the channel for the notification has default sound, it have priority.
     * If the channel for the notification has defined its sound, the notification has priority.
     * @see IHRNotificationChannelDescriptor#hasDefaultSound()
     * @return True if default sound must be used. Otherwise false
     */
    boolean hasDefaultSound();
}
