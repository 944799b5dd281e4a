package com.renvalor.commoninterfaces.intents;

import android.content.Intent;

/**
 * Starts activities for result on behalf of objects that are not activities, and hands each
 * result to the listener registered under its request code.
 */
public interface IStartActivityDelegate
{
    /** Starts the activity of the intent for result, with activityCode as request code. */
    void proxyStartActivityForResult(int activityCode, Intent intent);

    /** The listener receives the results with the given request code (replacing a previous one). */
    void registerResultListener(int activityCode, IActivityResultListener listener);

    /**
     * Until called, results with this code keep going to the registered listener.
     */
    void unregisterResultListener(int activityCode);
}
