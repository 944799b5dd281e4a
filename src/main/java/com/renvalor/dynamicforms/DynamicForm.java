package com.renvalor.dynamicforms;

import android.app.Activity;

/**
 * Modulo dinamico. Holds the screens the app registers at start for the parts of a form that open
 * their own activity: linked sections, signatures and maps.
 */
public class DynamicForm {

    private static Class<? extends Activity> linkedSectionActivity;
    private static Class<? extends Activity> signatureActivity;
    private static Class<? extends Activity> mapActivity;
    private static String mapGeoPointExtraKey;
    private static String mapEditableExtraKey;

    /**
     * Registers the activity that shows a linked section of a form.
     */
    public static void registerLinkedSectionActivity(Class<? extends Activity> activityClass) {
        linkedSectionActivity = activityClass;
    }

    /**
     * Registers the activity that collects a signature.
     */
    public static void registerSignatureActivity(Class<? extends Activity> activityClass) {
        signatureActivity = activityClass;
    }

    /**
     * Registers the activity that shows a position on a map. The form passes the position as the
     * extra named geoPointExtraKey and whether it may be changed as the boolean extra named
     * editableExtraKey.
     */
    public static void registerMapActivity(Class<? extends Activity> activityClass, String geoPointExtraKey, String editableExtraKey) {
        mapActivity = activityClass;
        mapGeoPointExtraKey = geoPointExtraKey;
        mapEditableExtraKey = editableExtraKey;
    }

    /**
     * Name of the extra holding the position given to the map activity.
     */
    public static String getMapGeoPointExtraKey() {
        return mapGeoPointExtraKey;
    }

    /**
     * Name of the boolean extra telling the map activity whether the position may be changed.
     */
    public static String getMapEditableExtraKey() {
        return mapEditableExtraKey;
    }
}
