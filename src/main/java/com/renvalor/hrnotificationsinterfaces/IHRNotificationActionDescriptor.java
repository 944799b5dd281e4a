package com.renvalor.hrnotificationsinterfaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Describe a notification action and its parameters
 */

public interface IHRNotificationActionDescriptor {
    /**
     * Extra key under which an action's position can travel with its launched intent; an interface
     * constant, so renaming it breaks whatever reads that key.
     */
    String ACTION_INDEX_TAG = "actionIndex";
    /**
     * Extra key for the action's dismiss-on-click choice; keep it in step with
     * shouldDismissNotificationOnClick() wherever it is written.
     */
    String SHOULD_DISMISS_NOTIFICATION_TAG = "shouldDismissNotification";

    /**
     * The action icon
     * @return The id of the icon in the embed app resources
     */
    int getIcon();

    /**
     * The text label showed on the notification on the action button
     * @param context The current context
     * @return The text of the label
     */
    String getText(Context context);

    /**
     * The type of the activity that will be opened by the action
     * @see PendingIntent
     * @return The type of the activity or -1 if must be ignored
     */
    int getActionIntentType();

    /**
     * The flags for the pending intents created by the action
     * @see PendingIntent
     * @return The intent flags or -1 if must be ignored
     */
    int getActionIntentFlags();

    /**
     * The pending intent created by the action must be uniquely identified by the SO. So when you call
     * @see PendingIntent#getActivity(Context, int, Intent, int), you must specify a request code different
     * from request code applied to the parent activity or from all the request codes applied to the other actions
     * @param context The current context
     * @return The request code for the pending intent
     */
    int getActionRequestCode(Context context);

    /**
     * The extras that will be attached to the intent launched after the click.
     * @see IHRNotificationDescriptor#getActionDescriptorAt(int, String)
     * If it won't be possible to distinguishing the different click action, can be used to differentiate the action
     * @see IHRNotificationDescriptor#getContentIntent(Context)
     * @return The extras for the opened activity
     */
    Bundle getActionExtras();

    /**
     * The tag that identifies the action.
     * @see IHRNotificationDescriptor#getActionDescriptorAt(int, String)
     * @return The action tag
     */
    String getActionTag();

    /**
     * The intent that must be opened when the user clicks the action
     * @see IHRNotificationDescriptor#getActionDescriptorAt(int, String)
     * @see IHRNotificationDescriptor#getContentIntent(Context)
     * @param context The current context
     * @return The intent to open
     */
    Intent getActionIntent(Context context);

    /**
     * True if after the action click the app must close the notification dialog
     * @return True if the notification is dismissed. Otherwise false
     */
    boolean shouldDismissNotificationOnClick();
}
