package com.renvalor.platformapis;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Crash report layer: breadcrumb messages and named values that describe the app state when a
 * crash happens. Everything goes to the app's log; no external crash service is used. The values
 * are also written to the log when an uncaught exception ends the app.
 */
public class CrashReportApis {

    private static final String LOG_TAG = "CrashReport";

    private static CrashReportApis instance = null;

    /**
     * Dumped in insertion order; replacing a key keeps its first position.
     */
    private final Map<String, String> values = new LinkedHashMap<>();
    private boolean initialized = false;

    private CrashReportApis() {
    }

    public static synchronized CrashReportApis get() {
        if (instance == null)
            instance = new CrashReportApis();
        return instance;
    }

    /**
     * Sets up crash reporting once: an uncaught exception is logged together with the current
     * values, then handed to the handler that was installed before.
     */
    public synchronized void initialize(Context context) {
        // A second call does nothing, so the handler is never chained twice and the crash is not
        // logged twice.
        if (initialized)
            return;
        initialized = true;

        // The previous handler is captured before it is replaced and called afterwards, so the
        // platform's normal crash handling still runs.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                Log.e(LOG_TAG, "uncaught exception in " + thread.getName() + " " + valuesToString(), throwable);
            } catch (Throwable ignored) {
                // reporting must never hide the original crash
            }
            // Without a previous handler, the exception is only logged.
            if (previous != null)
                previous.uncaughtException(thread, throwable);
        });
    }

    /**
     * Adds a breadcrumb message.
     *
     * @param priority android.util.Log priority (Log.INFO, Log.WARN ...)
     */
    public void log(int priority, String tag, String message) {
        // The log tag is always CrashReport and the caller's tag goes into the text, so one filter
        // shows all breadcrumbs.
        Log.println(priority, LOG_TAG, tag + ": " + message);
    }

    /**
     * Sets a named value, replacing the previous one with the same key.
     */
    public void setStringValue(Context context, String key, String value) {
        // Values can be set from any thread and are read by the crash handler, so both sides lock
        // the map.
        synchronized (values) {
            values.put(key, value);
        }
    }

    private String valuesToString() {
        synchronized (values) {
            return values.toString();
        }
    }
}
