package com.renvalor.platformapis.interfaces;

import android.os.Bundle;

/**
 * Receiver of the app's analytics: named events with optional parameters, and user properties.
 */
public interface IAnalyticsApisInterface {

    /**
     * Records an event.
     *
     * @param eventName name of the event
     * @param params    event parameters, may be null
     */
    void logEvent(String eventName, Bundle params);

    /**
     * Sets a property of the current user; a null value clears it.
     */
    void setUserProperty(String name, String value);
}
