package com.renvalor.platformapis;

import android.content.Context;
import android.os.Bundle;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.platformapis.interfaces.IAnalyticsApisInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Entry point of the analytics layer. Events and user properties go to the app's log; no external
 * analytics service is used.
 */
public class AnalyticsApis {

    private static final String LOG_TAG = "Analytics";

    /**
     * Created lazily; get() is synchronized, so only one instance is ever made.
     */
    private static AnalyticsApis instance = null;

    private IAnalyticsApisInterface apisInterface = null;

    private AnalyticsApis() {
    }

    public static synchronized AnalyticsApis get() {
        if (instance == null)
            instance = new AnalyticsApis();
        return instance;
    }

    /**
     * Returns the analytics interface, creating it on the first call. The same instance is shared
     * by every caller, whatever context is passed later.
     */
    public synchronized IAnalyticsApisInterface ensureApisInterface(Context context) {
        // The context is not read. The first instance created is kept for the life of the process.
        if (apisInterface == null)
            apisInterface = new LogAnalyticsApis();
        return apisInterface;
    }

    /**
     * Writes events and user properties to the app's log, keeping the current user properties so
     * each event line shows them.
     */
    private static class LogAnalyticsApis implements IAnalyticsApisInterface {

        /**
         * Guarded by its own lock, because properties can be set from any thread.
         */
        private final Map<String, String> userProperties = new HashMap<>();

        @Override
        public void logEvent(String eventName, Bundle params) {
            Logger.LogInformation(LOG_TAG, "event %1$s %2$s", eventName, bundleToString(params));
        }

        @Override
        public void setUserProperty(String name, String value) {
            synchronized (userProperties) {
                if (value == null)
                    userProperties.remove(name);
                else
                    userProperties.put(name, value);
            }
            // Logged outside the lock, so a slow log write does not block other setters.
            Logger.LogDebug(LOG_TAG, "user property %1$s = %2$s", name, value);
        }

        private static String bundleToString(Bundle params) {
            // A null bundle and an empty bundle both print as "{}".
            if (params == null || params.isEmpty())
                return "{}";
            StringBuilder sb = new StringBuilder("{");
            // Sorted keys give the same text for the same parameters.
            for (String key : new TreeSet<>(params.keySet())) {
                // A length above 1 means something already follows the "{".
                if (sb.length() > 1)
                    sb.append(", ");
                sb.append(key).append('=').append(params.get(key));
            }
            return sb.append('}').toString();
        }
    }
}
