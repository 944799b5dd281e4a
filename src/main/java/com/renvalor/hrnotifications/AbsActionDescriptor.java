package com.renvalor.hrnotifications;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.renvalor.commonobjects.pendingintent.PendingIntentRequestCodeGenerator;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationActionDescriptor;

/// <summary>
/// android action descriptor
/// </summary>
public abstract class AbsActionDescriptor implements IHRNotificationActionDescriptor
{
    protected String actionTag;

    /**
     * The same bundle is filled by every putExtra overload and returned as-is by getActionExtras,
     * so later puts also change a bundle a caller already holds.
     */
    protected Bundle extras = new Bundle();

    /// <summary>
    /// Instantiates a new action descriptor
    /// </summary>
    /// <param name="actionTag">action identifier</param>
    public AbsActionDescriptor(String actionTag)
    {
        this.actionTag = actionTag;
        putExtra("isAction", true);
        // The "actionIndex" extra carries the tag string, not a positional index.
        putExtra("actionIndex", actionTag);
        // This call runs before any subclass constructor body, so an override must not depend on
        // subclass fields.
        putExtra("shouldDismissNotification", shouldDismissNotificationOnClick());
    }

    /// <summary>
    /// action intent extra values
    /// </summary>
    @Override
    public Bundle getActionExtras()
    {
        return extras;
    }

    /// <summary>
    /// request code to identify the PendingIntent in the system
    /// </summary>
    /// <param name="context"></param>
    @Override
    public int getActionRequestCode(Context context)
    {
        return PendingIntentRequestCodeGenerator.generateRequestCode(context);
    }

    /// <summary>
    /// action identifier 
    /// </summary>
    @Override
    public String getActionTag()
    {
        return actionTag;
    }

    public void putExtra(String key, int value)
    {
        extras.putInt(key, value);
    }

    public void putExtra(String key, String value)
    {
        extras.putString(key, value);
    }

    public void putExtra(String key, double value)
    {
        extras.putDouble(key, value);
    }

    public void putExtra(String key, boolean value)
    {
        extras.putBoolean(key, value);
    }

    /// <summary>
    /// intent flags
    /// default is PendingIntent.FLAG_UPDATE_CURRENT
    /// </summary>
    @Override
    public int getActionIntentFlags()
    {
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    //always dismiss notification on click
    @Override
    public boolean shouldDismissNotificationOnClick()
    {
        return true;
    }
}
