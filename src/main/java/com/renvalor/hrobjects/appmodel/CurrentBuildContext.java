package com.renvalor.hrobjects.appmodel;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.renvalor.hrinterfaces.appmodel.IBuildContext;

/**
 * The build of the running app. The build type comes from the debuggable flag of the application,
 * read by initialize(Context); until then the build counts as a release build.
 */
public class CurrentBuildContext implements IBuildContext {

    private static CurrentBuildContext instance;

    /**
     * Release is assumed until initialize reads the real flag.
     */
    private String appBuildType = BUILD_TYPE_RELEASE;

    public static CurrentBuildContext get() {
        if (instance == null)
            instance = new CurrentBuildContext();
        return instance;
    }

    public void initialize(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo counts as a release build. Only the debuggable flag decides the
        // build type.
        boolean debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        appBuildType = debuggable ? BUILD_TYPE_DEBUG : BUILD_TYPE_RELEASE;
    }

    @Override
    public String getAppBuildType() {
        return appBuildType;
    }
}
