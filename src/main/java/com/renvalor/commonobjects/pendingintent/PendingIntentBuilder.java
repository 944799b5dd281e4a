/*
 * Chained setters collect a context, a type, an intent, a request code and flags, and build turns
 * them into a PendingIntent by picking the PendingIntent factory that matches the type. Any type
 * other than 1, 2 or 3 falls to the activity case. The setters must come before build, and
 * putIntentExtras only works after setIntent.
 */
package com.renvalor.commonobjects.pendingintent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Builds a PendingIntent of the given type: 0 starts an activity, 1 a service, 2 a service that
 * runs in the foreground (it receives the extra "isForegroundService"), 3 sends a broadcast.
 */
public class PendingIntentBuilder {

    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_FOREGROUND_SERVICE = 2;
    public static final int TYPE_BROADCAST = 3;

    private final Context context;
    private final int type;
    private Intent intent;
    private int requestCode;
    private int flags;

    public PendingIntentBuilder(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public PendingIntentBuilder setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    /**
     * Extras go only into the intent set so far; if called before setIntent, or if setIntent later
     * swaps the intent, they are lost.
     */
    public PendingIntentBuilder putIntentExtras(Bundle extras) {
        if (intent != null && extras != null)
            intent.putExtras(extras);
        return this;
    }

    public PendingIntentBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PendingIntentBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    /**
     * The foreground type needs setIntent first, since its extra is written into the intent.
     */
    public PendingIntent build() {
        // from Android 12 every PendingIntent must state its mutability
        int allFlags = flags | PendingIntent.FLAG_IMMUTABLE;
        // allFlags always includes FLAG_IMMUTABLE, so flags set to FLAG_UPDATE_CURRENT give
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE.
        switch (type) {
            case TYPE_SERVICE:
                return PendingIntent.getService(context, requestCode, intent, allFlags);
            case TYPE_FOREGROUND_SERVICE:
                // The extra is written into the caller's Intent object itself, so that object
                // keeps it after build.
                intent.putExtra("isForegroundService", true);
                // getForegroundService exists only from API 26; older devices get a plain service
                // PendingIntent with the same extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    return PendingIntent.getForegroundService(context, requestCode, intent, allFlags);
                return PendingIntent.getService(context, requestCode, intent, allFlags);
            case TYPE_BROADCAST:
                return PendingIntent.getBroadcast(context, requestCode, intent, allFlags);
            default:
                return PendingIntent.getActivity(context, requestCode, intent, allFlags);
        }
    }
}
