package com.renvalor.zinterfaces.app;

/**
 * The app's persistent settings, as seen by the libraries that do not depend on zobjects.
 */
public interface IZPrefsContext {

    /**
     * True when the app is connected to the vendor's demo site.
     */
    boolean isInDemoMode();
}
