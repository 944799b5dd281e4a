package com.renvalor.hrnotificationsinterfaces;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * The descriptor of the notification channels
 */

public interface IHRNotificationChannelDescriptor {

    /**
     * The id of the channel
     * @return The channel id
     */
    String getChannelId();

    /**
     * The group of the channel
     * @return The channel group
     */
    String getGroup();

    /**
     * The name of the channel visible to the user
     * @param context The current context
     * @return The channel name
     */
    String getChannelName(Context context);

    /**
     * The description of the channel visible to the user
     * @param context The current context
     * @return The channel description
     */
    String getDescription(Context context);

    /**
     * The importance describes how interruptive the channel's notifications are.
     * If a channel has {@link NotificationManagerCompat#IMPORTANCE_NONE}, it blocks all notifications,
     * {@link NotificationManagerCompat#IMPORTANCE_MIN} the channel won't show any notification in the status bar or shade, and
     * if higher it shows the notification in the status bar
     * @return The importance of the channel
     */
    int getImportance();

    /**
     * True if the channel can show a badge visually represented on the notifications that belong to the channel
     * @return True to show to the badges on the notifications. Otherwise false
     */
    boolean canShowBadge();

    /**
     * Returns if the led lights must be shown on the notifications that belong to the channel
     * @return True to show to the lights. Otherwise false
     */
    boolean shouldShowLights();

    /**
     * Returns if the default lights must be used for the notifications that belong to the channel.
     * @see IHRNotificationChannelDescriptor#getLightColor()
     * @see IHRNotificationChannelDescriptor#getLightsOnMilliseconds()
     * @see IHRNotificationChannelDescriptor#getLightsOffMilliseconds()
     * @see IHRNotificationDescriptor#hasDefaultLights()
     * If not true, the notifications descriptor has priority.
     * @return True to show to the default lights. Otherwise false
     */
    boolean hasDefaultLights();

    /**
     * The led color of the lights
     * @return The led color
     */
    int getLightColor();

    /**
     * The number of milliseconds the light will remain on.
     * @see IHRNotificationChannelDescriptor#getLightsOffMilliseconds()
     * @return The number of milliseconds
     */
    int getLightsOnMilliseconds();

    /**
     * The number of milliseconds the light will remain off.
     * @see IHRNotificationChannelDescriptor#getLightsOnMilliseconds()
     * @return The number of milliseconds
     */
    int getLightsOffMilliseconds();

    /**
     * Returns if the default vibration must be used for the notification that belongs to the channels.
     * @see IHRNotificationChannelDescriptor#shouldVibrate()
     * @see IHRNotificationChannelDescriptor#getVibrationPattern()
     * @see IHRNotificationDescriptor#hasDefaultVibration()
     * If not true, the notifications descriptor has priority.
     * @return True to vibrate on the notifications that belong to the channel. Otherwise false
     */
    boolean hasDefaultVibrationPattern();

    /**
     * Returns if vibration must be used for the notifications that belong to the channel.
     * @see IHRNotificationChannelDescriptor#getVibrationPattern()
     * @see IHRNotificationChannelDescriptor#hasDefaultVibrationPattern()
     * If not true, the notifications descriptor has priority.
     * @return True to vibrate on the notifications that belong to the channel. Otherwise false
     */
    boolean shouldVibrate();

    /**
     * The vibration pattern for the notifications that belong to the channel.
     * Causing the device to vibrate.
     * @return The vibration pattern
     */
    long[] getVibrationPattern();

    /**
     * Returns if the default sound must be played for the notifications that belong to the channel.
     * @see IHRNotificationChannelDescriptor#getSound()
     * @see IHRNotificationDescriptor#hasDefaultSound()
     * If not true, the notifications descriptor has priority.
     * @return True to play the default sound. Otherwise false
     */
    boolean hasDefaultSound();

    /**
     * The Uri of the sound that must be played for the notifications that belong to the channel.
     * Setting this property to non null will play custom sound instead of the default sound
     * @return The Uri of the sound that will be played
     */
    Uri getSound();

    /**
     * The audio attributes for the sound. Set a specific audio stream type for playback of notifications.
     * Use attributes with USAGE_NOTIFICATION_SIGNALLING and CONTENT_TYPE_SONIFICATION to get default sound
     * @return The audio attributes for the sound from notification channel
     */
    AudioAttributes getSoundAttributes();
}
