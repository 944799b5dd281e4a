package com.renvalor.hrobjects.appmodel;

import android.content.Context;
import android.os.Build;

import com.renvalor.hrinterfaces.appmodel.IDeviceContext;

import java.io.File;

/**
 * The device the app is running on. The facts are read once by initialize(Context), at application
 * start.
 */
public class CurrentDeviceContext implements IDeviceContext {

    /**
     * Places where root tools put the su binary or the superuser app on Android. Paths that also
     * exist on ordinary Linux hosts (e.g. /bin/su) are left out on purpose.
     */
    private static final String[] ROOT_PATHS = {
            "/system/app/Superuser.apk",
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sbin/su",
            "/system/su",
            "/system/bin/.ext/.su",
            "/system/bin/failsafe/su",
            "/system/sd/xbin/su",
            "/system/usr/we-need-root/su-backup",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su",
    };

    private static CurrentDeviceContext instance;

    private boolean initialized = false;
    private boolean rooted = false;

    public static CurrentDeviceContext get() {
        if (instance == null)
            instance = new CurrentDeviceContext();
        return instance;
    }

    /**
     * Reads the device facts. Calling it again reads them again.
     */
    public void initialize(Context context) {
        // Each call runs the file checks again. Nothing here clears an earlier result before the
        // new one is stored.
        rooted = detectRoot();
        initialized = true;
    }

    /**
     * Evaluated on first use when initialize has not run yet.
     */
    @Override
    public boolean isRooted() {
        // Without this, isRooted would report false on every call made before initialize. After
        // the first evaluation the result is cached.
        if (!initialized) {
            rooted = detectRoot();
            initialized = true;
        }
        return rooted;
    }

    private static boolean detectRoot() {
        // A system image signed with the test keys is a custom (rooted) ROM.
        String tags = Build.TAGS;
        // Build.TAGS can be null, so it is checked before contains is called.
        if (tags != null && tags.contains("test-keys"))
            return true;

        // Only existence is checked, and the first path found ends the search.
        for (String path : ROOT_PATHS) {
            try {
                // The exception is caught per path, so one denied path does not stop the remaining
                // checks.
                if (new File(path).exists())
                    return true;
            } catch (SecurityException e) {
                // A path we may not even check is not taken as evidence of root.
            }
        }
        return false;
    }
}
