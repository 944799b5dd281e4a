package com.renvalor.hruilib.apps.utils;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.hruilib.BuildConfig;

/**
 * Informazioni sulla build della libreria.
 */
public final class BuildUtils {

    private BuildUtils() {
    }

    /**
     * Returns the moment the library was built, read from {@link BuildConfig#BUILD_TIME_STAMP}
     * (milliseconds since epoch). The launcher adds the allowed number of days to it to decide
     * whether the app has expired.
     */
    public static IHRDateTime getBuildTimeStamp() {
        // BUILD_TIME_STAMP is a constant fixed when the library is built, so every install of the
        // same build counts its allowed days from the same moment.
        return new HRDateTime(BuildConfig.BUILD_TIME_STAMP);
    }
}
