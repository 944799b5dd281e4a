package com.renvalor.zobjects.app;

import android.content.Context;

import com.renvalor.commoninterfaces.version.IVersion;

/**
 * Formatting of application versions.
 */
public class ZVersionUtils {

    private ZVersionUtils() {
    }

    /**
     * The version in the HR style, major.minor.revision with two-digit minor and revision and
     * without the build: 11.3.0.18472 gives "11.03.00". SwVersion.fromString reads it back.
     */
    public static String getApplicationVersionStringHR(IVersion version) {
        // Arguments 1 to 3 are major, minor and revision; the build is not in the pattern, so it
        // is dropped (11.3.0.18472 gives "11.03.00").
        return version.toString("%1$d.%2$02d.%3$02d");
    }

    public static String getApplicationVersionStringHR(Context context, IVersion version) {
        return getApplicationVersionStringHR(version);
    }
}
