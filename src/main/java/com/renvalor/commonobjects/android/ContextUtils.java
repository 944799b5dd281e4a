package com.renvalor.commonobjects.android;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

/**
 * Utility sul Context.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /** @return true se la configurazione corrente del contesto usa il tema notte (scuro) */
    public static boolean isNightMode(@NonNull Context context) {
        // The mask strips the UI type bits that share uiMode, leaving only the night setting.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
