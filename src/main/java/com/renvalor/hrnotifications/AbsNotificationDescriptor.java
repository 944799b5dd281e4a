package com.renvalor.hrnotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.UUIDUtils;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.notifications.IRemoteNotification;
import com.renvalor.commonobjects.pendingintent.PendingIntentRequestCodeGenerator;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrinterfaces.appmodel.INotificationAction;
import com.renvalor.hrinterfaces.notifications.ISystemNotification;
import com.renvalor.hrnotifications.channels.InfoNotificationChannelDescriptor;
import com.renvalor.hrnotifications.services.UserNotificationDisposalService;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationActionDescriptor;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationChannelDescriptor;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationDescriptor;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.notifications.SystemNotification;

import java.util.List;
import java.util.Map;

/// <summary>
/// android notification descriptor
/// </summary>
public abstract class AbsNotificationDescriptor implements IHRNotificationDescriptor
{
    protected String notificationTag;
    /**
     * Derived from notificationTag once in the constructor; reassigning the tag later does not
     * update it.
     */
    protected int notificationId;
    protected String notificationType;
    protected int userId;
    protected String topic;
    protected String moduleId;
    protected String title;
    protected String body;
    /**
     * One bundle is shared by every putExtra overload and returned by getIntentExtras, so puts
     * made after that call still show in it.
     */
    protected Bundle extras = new Bundle();
    protected int number;
    protected String channelId;
    protected String clickAction;
    /// <summary>
    /// Receives a unique identifier for the local notification and the notification type, used afterwards to gather all enabled actions.
    /// These properties MUST always be set properly.
    /// </summary>
    /// <param name="notificationTag"></param>
    /// <param name="notificationType"></param>
    public AbsNotificationDescriptor(String notificationTag, String notificationType)
    {
        this.notificationTag = notificationTag;
        // The id is the tag's String hash, so the tag must not be null. Equal tags give the same
        // id, and distinct tags can collide: "Aa" and "BB" both hash to 2112.
        notificationId = notificationTag.hashCode();
        this.notificationType = notificationType;
        // These three keys are in every bundle returned by getIntentExtras.
        putExtra("isNotification", true);
        putExtra("localNotificationTag", notificationTag);
        putExtra("localNotificationId", notificationId);
    }

    /// <summary>
    /// unique identifier of the generated android notification
    /// </summary>
    @Override
    public String getNotificationTag()
    {
        return notificationTag;
    }

    /// <summary>
    /// notification id, derived from the notification tag
    /// </summary>
    @Override
    public int getNotificationId()
    {
        return notificationId;
    }

    /// <summary>
    /// gets the notification channel descriptor (only info channel)
    /// </summary>
    @Override
    public IHRNotificationChannelDescriptor getNotificationChannelDescriptor()
    {
        switch(channelId == null ? "" : channelId)
        {
            default:
                return new InfoNotificationChannelDescriptor();
        }
    }

    /// <summary>
    /// override to set the notification title
    /// </summary>
    /// <param name="context"></param>
    @Override
    public String getTitle(Context context)
    {
        return title;
    }

    /// <summary>
    /// override to set the notification body text
    /// </summary>
    /// <param name="context"></param>
    @Override
    public String getBody(Context context)
    {
        return body;
    }

    /// <summary>
    /// small icon resource identifier
    /// minimum required
    /// </summary>
    @Override
    public int getSmallIcon()
    {
        return R.drawable.hrsuite_notifcation_small_icon;
    }

    /// <summary>
    /// accent color
    /// </summary>
    /// <param name="context"></param>
    @Override
    public int getColor(Context context)
    {
        return ContextCompat.getColor(context, R.color.notification_color);
    }

    /**
     * Called by executeBeforeNotify after the record is saved; it receives that record and the
     * same error holder.
     */
    protected abstract void createLinkToObject(ISystemNotification systemNotification, errorInfo lasterror);

    /// <summary>
    /// number displayed by the notification bubble
    /// </summary>
    @Override
    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    /// <summary>
    /// default is of class BigTextStyle
    /// </summary>
    @Override
    public NotificationCompat.Style getStyle()
    {
        // Uses the body field, not getBody(context), so overriding getBody leaves the expanded
        // text unchanged.
        return new NotificationCompat.BigTextStyle().bigText(body);
    }

    /// <summary>
    /// request code to identify the PendingIntent when clicked
    /// </summary>
    /// <param name="context"></param>
    @Override
    public int getContentRequestCode(Context context)
    {
        return PendingIntentRequestCodeGenerator.generateRequestCode(context);
    }

    /// <summary>
    /// intent to run when the notification is closed
    /// </summary>
    /// <param name="context"></param>
    @Override
    public Intent getDeleteIntent(Context context)
    {
        // The delete intent targets UserNotificationDisposalService and is marked with
        // isUserDismiss set to true.
        Intent result = new Intent(context, UserNotificationDisposalService.class);
        result.putExtra("isUserDismiss", true);
        return result;
    }

    /// <summary>
    /// request code to identify the PendingIntent when the notification is closed
    /// </summary>
    /// <param name="context"></param>
    @Override
    public int getDeleteRequestCode(Context context)
    {
        return PendingIntentRequestCodeGenerator.generateRequestCode(context);
    }

    /// <summary>
    /// number of enabled actions retrieved from the app model
    /// </summary>
    @Override
    public int getActionsCount()
    {
        // The actions are loaded on first use and cached for this instance, so later model changes
        // are not seen.
        ensureActions();
        return actions.size();
    }

    /**
     * Null until ensureActions runs; after that it holds the model's ordered enabled actions for
     * notificationType.
     */
    private List<INotificationAction> actions;

    private void ensureActions()
    {
        if(actions == null)
        {
            actions = AppConfiguration.getModel().getOrderedEnabledNotificationActionsByNotificationType(notificationType);
        }
    }

    /// <summary>
    /// gets an action descriptor instance for real, used to create a specific notification action
    /// </summary>
    /// <param name="actionIndex">positional index of the action, starting from 0</param>
    /// <param name="actionTag">the desired action tag which identifies the action</param>
    @Override
    public IHRNotificationActionDescriptor getActionDescriptorAt(int actionIndex, String actionTag)
    {
        try
        {
            ensureActions();
            // The named class must implement IHRNotificationActionDescriptor and have a public
            // constructor taking a single String, which receives actionTag.
            Class<?> constructedClass = Class.forName(actions.get(actionIndex).getAndroidDescriptorClassName());
            return (IHRNotificationActionDescriptor) constructedClass.getConstructor(String.class).newInstance(actionTag);
        }
        catch(Exception ex)
        {
            // Any failure is logged and yields null, so callers must handle null. This covers an
            // index out of range, an unknown class, a missing constructor or a wrong type.
            ex.printStackTrace();
            Logger.Log(ex);
            return null;
        }
    }

    /// <summary>
    /// should this notification have an intent
    /// that would be internal only (local)
    /// </summary>
    @Override
    public boolean hasContentIntent()
    {
        // True only when clickAction is non-empty and names a choice category in the model.
        return !StringUtilities.isEmpty(clickAction) && (AppConfiguration.getModel().getChoiceByCategory(clickAction) != null);
    }

    /// <summary>
    /// gets a content intent to be built before calling this
    /// must be an internal intent
    /// </summary>
    /// <param name="context"></param>
    @Override
    public Intent getContentIntent(Context context)
    {
        Intent intent = null;
        // Falls back to the startup choice when no choice matches the type or that choice is
        // disabled. Only the enabled path adds "isClick".
        IChoice choice = AppConfiguration.getModel().getChoiceByNotificationType(notificationType);
        if(choice != null)
        {
            if(choice.isEnabled())
            {
                intent = choice.createIntent(context);
                intent.putExtra("isClick", true);
            }
            else
            {
                intent = AppConfiguration.get().getStartupChoice().createIntent(context);
            }
        }
        else
        {
            intent = AppConfiguration.get().getStartupChoice().createIntent(context);
        }

        return intent;
    }

    /// <summary>
    /// flags for the content intent
    /// </summary>
    @Override
    public int getContentIntentFlags()
    {
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /// <summary>
    /// type of content intent
    /// </summary>
    @Override
    public int getContentIntentType()
    {
        return 0;
    }

    /// <summary>
    /// content intent extra values
    /// </summary>
    @Override
    public Bundle getIntentExtras()
    {
        return extras;
    }

    /// <summary>
    /// checks whether this is a silent notification
    /// </summary>
    @Override
    public boolean isSilentNotification()
    {
        // Silent only when both title and body are empty; either one alone makes the notification
        // displayed.
        return StringUtilities.isEmpty(title) && StringUtilities.isEmpty(body);
    }

    /// <summary>
    /// topic for mobile notifications, default is null
    /// </summary>
    @Override
    public String getTopic()
    {
        return topic;
    }

    public void setTopic(String topic)
    {
        this.topic = topic;
    }

    /// <summary>
    /// module identifier for further grouping of mobile notifications, default is null
    /// </summary>
    @Override
    public String getModuleId()
    {
        return moduleId;
    }

    public void setModuleId(String moduleId)
    {
        this.moduleId = moduleId;
    }

    /// <summary>
    /// executes before the notification is posted
    /// useful to create a pointer to the notification in the database
    /// </summary>
    /// <param name="context"></param>
    @Override
    public void executeBeforeNotify(Context context)
    {
        // Saves the notification record under this tag and id, then lets the subclass link it to
        // its object.
        errorInfo lasterror = new errorInfo();
        SystemNotification systemNotification = new SystemNotification();
        systemNotification.setTag(notificationTag);
        systemNotification.setId(notificationId);
        // A new random linked object id is generated on each call, so repeated calls for the same
        // tag give different links.
        systemNotification.setLinkedObjectId(UUIDUtils.getRandomUniqueIdentifier());
        systemNotification.setType(notificationType);
        //notification status 1: displayed 0: silent notification
        systemNotification.setStatus(isSilentNotification() ? 0 : 1);
        systemNotification.setSilentStatus(shouldRunIntentsOnReceive() ? 1 : 0);
        systemNotification.setUserId(userId);
        // The record is written before createLinkToObject, and both use the same lasterror
        // instance.
        systemNotification.doReplace(lasterror);
        createLinkToObject(systemNotification, lasterror);
    }

    /// <summary>
    /// notification type
    /// </summary>
    @Override
    public String getType()
    {
        return notificationType;
    }

    /// <summary>
    /// user id for certain notification types
    /// </summary>
    @Override
    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
        // Also copied into extras as "user_id" so the intent carries it; assigning the field
        // directly skips this.
        putExtra("user_id", userId);
    }

    public void putExtra(String key, int value)
    {
        extras.putInt(key, value);
    }

    public void putExtra(String key, String value)
    {
        extras.putString(key, value);
    }

    public void putExtra(String key, Parcelable value)
    {
        extras.putParcelable(key, value);
    }

    public void putExtra(String key, double value)
    {
        extras.putDouble(key, value);
    }

    public void putExtra(String key, boolean value)
    {
        extras.putBoolean(key, value);
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    /// <summary>
    /// sets the individual channel id
    /// null by default for single channel management
    /// </summary>
    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public void setClickAction(String clickAction)
    {
        this.clickAction = clickAction;
    }

    /// <summary>
    /// sets known values from a map
    /// </summary>
    public void setKnownFieldsFromMap(Map<String, String> map)
    {
        // Keys read are title, body, click_action, badge, user_id, module_id, topic_id and
        // channel_id.
        String title = map.get("title");
        String body = map.get("body");
        String clickAction = map.get("click_action");
        String numberString = map.get("badge");
        String userIdString = map.get("user_id");
        String moduleId = map.get("module_id");
        String topic = map.get("topic_id");
        String channelId = map.get("channel_id");

        // Absent string keys overwrite the current values with null.
        setTitle(title);
        setBody(body);
        setClickAction(clickAction);

        // badge and user_id are applied only when present. A non-numeric value throws
        // NumberFormatException: "3" gives 3, but "3a" throws.
        if(numberString != null)
        {
            setNumber(Integer.parseInt(numberString));
        }

        if(userIdString != null)
        {
            setUserId(Integer.parseInt(userIdString));
        }

        setModuleId(moduleId);
        setTopic(topic);
        setChannelId(channelId);
    }

    /// <summary>
    /// sets known values from a remote notification
    /// </summary>
    public void setKnownFieldsFromRemoteNotification(IRemoteNotification remoteNotification)
    {
        // Unlike the map overload, this leaves userId, moduleId and topic unchanged.
        setTitle(remoteNotification.getTitle());
        setBody(remoteNotification.getBody());
        setClickAction(remoteNotification.getClickAction());
        setNumber(remoteNotification.getNumber());
        setChannelId(remoteNotification.getChannelId());
    }


    /// these are the properties available to customize the notification's appearance
    /// the subject is mentioned in the description comments

    //notification manager
    /// <summary>
    /// whether coming from groupings this will only be alerted once 
    /// </summary>
    @Override
    public boolean isOnlyAlertOnce()
    {
        return false;
    }

    /// <summary>
    /// lock screen visibility, default is private
    /// </summary>
    @Override
    public int getVisibility()
    {
        return android.app.Notification.VISIBILITY_PRIVATE;
    }

    //these are client side notifications only, so they'd be forced if desired
    /// <summary>
    /// local only
    /// notification is not bridged to other devices
    /// </summary>
    @Override
    public boolean isLocalOnly()
    {
        return false;
    }

    /// <summary>
    /// behaviour to mute group alerts
    /// default allows all alerts
    /// </summary>
    @Override
    public int getGroupAlertBehaviour()
    {
        return NotificationCompat.GROUP_ALERT_ALL;
    }

    //hardcoded. apps decide
    /// <summary>
    /// user can't dismiss this notification
    /// </summary>
    @Override
    public boolean isOngoing()
    {
        return false;
    }

    //hardcoded. apps decide
    /// <summary>
    /// notification is canceled when the user clicks it
    /// </summary>
    @Override
    public boolean isAutoCancel()
    {
        return true;
    }

    /// <summary>
    /// should this notification be considered for grouping
    /// </summary>
    @Override
    public boolean isInGroup()
    {
        return false;
    }

    /// <summary>
    /// group key
    /// </summary>
    @Override
    public String getGroup()
    {
        return null;
    }

    /// <summary>
    /// should show notification timestamp
    /// </summary>
    @Override
    public boolean canShowWhen()
    {
        return false;
    }

    //notification builder

    /// <summary>
    /// notification time stamp, sort order
    /// </summary>
    @Override
    public long getWhen()
    {
        return 0;
    }

    //keep at false
    /// <summary>
    /// shows a chronometer instead of the timestamp
    /// </summary>
    @Override
    public boolean usesChronometer()
    {
        return false;
    }

    //hardcoded. application-specific
    /// <summary>
    /// it can replace the content title set to the regular representation
    /// </summary>
    @Override
    public String getContentInfo(Context context)
    {
        return null;
    }

    /// <summary>
    /// badge icon type, large icon
    /// </summary>
    @Override
    public int getBadgeIconType()
    {
        return Notification.BADGE_ICON_LARGE;
    }

    //not applicable for now
    /// <summary>
    /// subtext to be shown below the notification body text
    /// </summary>
    /// <param name="context"></param>
    @Override
    public String getSubText(Context context)
    {
        return null;
    }

    //not applicable
    @Override
    public String getCategory()
    {
        return NotificationCompat.CATEGORY_MESSAGE;
    }

    //not applicable
    /// <summary>
    /// max progress, indeterminate
    /// </summary>
    @Override
    public int getMaxProgress()
    {
        return 0;
    }

    //not applicable
    /// <summary>
    /// current progress, indeterminate
    /// </summary>
    @Override
    public int getCurrentProgress()
    {
        return 0;
    }

    //not applicable
    /// <summary>
    /// indeterminate
    /// </summary>
    @Override
    public boolean isProgressIndeterminate()
    {
        return false;
    }

    //not applicable
    /// <summary>
    /// indeterminate
    /// </summary>
    @Override
    public boolean shouldShowProgress()
    {
        return false;
    }

    //not applicable (yet)
    /// <summary>
    /// large bitmap icon
    /// </summary>
    /// <param name="context"></param>
    @Override
    public Bitmap getLargeIcon(Context context)
    {
        return null;
    }

    //not applicable. it's for very specific notifications
    /// <summary>
    /// when to auto-remove this
    /// </summary>
    @Override
    public long getTimeoutAfter()
    {
        return 0;
    }

    //probably never
    @Override
    public boolean isGroupSummary()
    {
        return false;
    }

    //not supported so far.
    /// <summary>
    /// custom collapsed view with a custom layout
    /// </summary>
    @Override
    public boolean hasCustomContentView()
    {
        return false;
    }

    /// <summary>
    /// layout resource identifier
    /// keep as zero
    /// </summary>
    @Override
    public int getCustomContentLayoutId()
    {
        return 0;
    }

    //same as above
    /// <summary>
    /// custom expanded view with a custom layout
    /// </summary>
    @Override
    public boolean hasCustomBigContentView()
    {
        return false;
    }

    //same as above
    /// <summary>
    /// layout resource identifier (expanded)
    /// keep at zero
    /// </summary>
    @Override
    public int getCustomBigContentLayoutId()
    {
        return 0;
    }

    //hardcoded to not be used for now. maybe in the future
    @Override
    public boolean isColorized()
    {
        return false;
    }

    //mostly descriptive like many others
    /// <summary>
    /// whether to use custom styles
    /// </summary>
    @Override
    public boolean hasCustomStyle()
    {
        return true;
    }

    //same as sound
    //apps could anyway manage with a mute option
    /// <summary>
    /// part of this class
    /// not used
    /// </summary>
    @Override
    public boolean hasDefaultLights()
    {
        return true;
    }

    //same as vibration
    @Override
    public boolean hasDefaultSound()
    {
        return true;
    }

    //users may decide whether to disable notification sounds and/or vibration
    @Override
    public boolean hasDefaultVibration()
    {
        return true;
    }

    /// <summary>
    /// this'll run an intent
    /// </summary>
    @Override
    public boolean hasDeleteIntent()
    {
        return true;
    }

    @Override
    public boolean shouldRunIntentsOnReceive()
    {
        return false;
    }

    //always null
    /// <summary>
    /// intents to run when the notification is received
    /// </summary>
    @Override
    public List<Intent> getIntentsToRunOnReceive(Context context)
    {
        return null;
    }

    /// <summary>
    /// flags for the delete intent (if any)
    /// </summary>
    @Override
    public int getDeleteIntentFlags()
    {
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /// <summary>
    /// type of delete intent (if any)
    /// </summary>
    @Override
    public int getDeleteIntentType()
    {
        return 1;
    }
}
