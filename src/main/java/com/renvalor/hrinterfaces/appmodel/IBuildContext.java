package com.renvalor.hrinterfaces.appmodel;

/**
 * Facts about the build of the app that is running.
 */
public interface IBuildContext {

    /**
     * Build type of the running app: {@link #BUILD_TYPE_DEBUG} for a debuggable build,
     * {@link #BUILD_TYPE_RELEASE} otherwise.
     */
    String getAppBuildType();

    /**
     * getAppBuildType returns one of these two values; compare with equals, not ==.
     */
    String BUILD_TYPE_DEBUG = "debug";
    String BUILD_TYPE_RELEASE = "release";
}
