package com.renvalor.hrnotifications;

import android.app.NotificationManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.provider.Settings;

import com.renvalor.hrnotificationsinterfaces.IHRNotificationChannelDescriptor;

/**
 * Default channel settings; subclasses override only the values that differ.
 */
public abstract class AbsNotificationChannelDescriptor implements IHRNotificationChannelDescriptor
{
    //can show notification bubbles
    public boolean canShowBadge()
    {
        return false;
    }

    //notification channel group id
    public String getGroup()
    {
        return null;
    }

    //notification importance
    public int getImportance()
    {
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    //notification light colour
    public int getLightColor()
    {
        // TRANSPARENT is 0, meaning no custom light colour; hasDefaultLights stays true.
        return Color.TRANSPARENT;
    }

    //milliseconds for LED to be off while flashing
    public int getLightsOffMilliseconds()
    {
        // With both on and off times at zero, no custom flash timing is given.
        return 0;
    }

    //milliseconds for LED to be on while flashing
    public int getLightsOnMilliseconds()
    {
        return 0;
    }

    //vibration pattern for waveform
    public long[] getVibrationPattern()
    {
        // An empty pattern defines no custom waveform, matching hasDefaultVibrationPattern
        // returning true.
        return new long[0];
    }

    //use default lights
    public boolean hasDefaultLights()
    {
        return true;
    }

    //use default sound
    public boolean hasDefaultSound()
    {
        return true;
    }

    //use default vibration pattern
    public boolean hasDefaultVibrationPattern()
    {
        return true;
    }

    //allow lights
    public boolean shouldShowLights()
    {
        return true;
    }

    //allow vibration
    public boolean shouldVibrate()
    {
        return true;
    }

    //notification sound
    public Uri getSound()
    {
        return Settings.System.DEFAULT_NOTIFICATION_URI;
    }

    //notification sound attributes
    public AudioAttributes getSoundAttributes()
    {
        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
        // Marks the sound as a notification sonification rather than media or alarm audio.
        audioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        audioAttributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
        return audioAttributesBuilder.build();
    }
}
