/*
 * Tells whether the app is in the foreground by scanning the running processes that
 * ActivityManager lists for one with the package's name and foreground importance.
 */
package com.renvalor.commonobjects.android;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Indica se l'app è in primo piano.
 */
public final class AppForegroundStatusHelper {

    private AppForegroundStatusHelper() {
    }

    /**
     * @return true se il processo dell'app è in primo piano (ha un'activity visibile all'utente)
     */
    public static boolean isAppInForeground(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the activity service nothing can be checked, so the app counts as not in the
        // foreground.
        if (activityManager == null)
            return false;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null)
            return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The name must equal the package name exactly, so a process with an added suffix
            // never matches.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(process.processName))
                return true;
        }
        return false;
    }
}
