package com.renvalor.platformapis;

import android.content.Context;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.platformapis.interfaces.IMessagingApisInterface;

/**
 * Entry point of the push messaging layer: it gives the interface of the device's messaging
 * service, or null when the device has none. The app's messaging service (Firebase Cloud
 * Messaging, package googleremotemessages) is not part of this build, so no service is found and
 * no notify token is registered.
 */
public class MessagingApis {

    private static final String LOG_TAG = "MessagingApis";

    private static MessagingApis instance = null;

    /**
     * The message is logged once per process; the flag is guarded by the synchronized method.
     */
    private boolean logged;

    private MessagingApis() {
    }

    public static synchronized MessagingApis get() {
        if (instance == null)
            instance = new MessagingApis();
        return instance;
    }

    /**
     * @return the interface of the device's messaging service, null when there is none
     */
    public synchronized IMessagingApisInterface ensureApisInterface(Context context) {
        if (!logged) {
            Logger.LogInformation(LOG_TAG, "no push messaging service on this device");
            logged = true;
        }
        // The result is always null here, so every caller has to handle null.
        return null;
    }
}
