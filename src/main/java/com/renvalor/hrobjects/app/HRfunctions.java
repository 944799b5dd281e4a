package com.renvalor.hrobjects.app;

import com.renvalor.hrinterfaces.appmodel.IFeature;

/**
 * Checks on optional functions of the app, answered by the features of the app model. A feature
 * the current app does not define counts as off.
 */
public final class HRfunctions {

    /**
     * Feature codes, as the server names them.
     */
    static final String FEATURE_NEED_TERMINAL_GROUP_ID = "needTerminalGroupId";
    static final String FEATURE_DEVICE_CALENDARS = "deviceCalendar";

    private HRfunctions() {
    }

    /**
     * True when the site configuration must include a terminal group id.
     */
    public static boolean needTerminalGroupId() {
        return isFeatureEnabled(FEATURE_NEED_TERMINAL_GROUP_ID);
    }

    /**
     * True when the app may read and show the device calendars.
     */
    public static boolean accessDeviceCalendars() {
        return isFeatureEnabled(FEATURE_DEVICE_CALENDARS);
    }

    private static boolean isFeatureEnabled(String code) {
        // The lookup is by the exact code, with case counted. A feature that is missing and a
        // feature that is disabled both give false.
        IFeature feature = AppConfiguration.getModel().getFeature(code);
        return feature != null && feature.isEnabled();
    }
}
