package com.renvalor.commoninterfaces.enums;

import android.content.Context;

/**
 * Units of measurement: distances use the codes of the HTR services (1 kilometres, 2 miles).
 */
public final class MeasurementUnits {

    /**
     * Codes from the HTR services; they must match the values the services send.
     */
    public static final int DISTANCE_KILOMETERS = 1;
    public static final int DISTANCE_MILES = 2;

    private MeasurementUnits() {
    }

    /**
     * Short caption of a distance unit ("km", "mi"); empty for an unknown code.
     */
    public static String getDistanceUnitCaptionShort(Context context, int distanceUnit) {
        switch (distanceUnit) {
            case DISTANCE_KILOMETERS:
                return "km";
            case DISTANCE_MILES:
                return "mi";
            default:
                // Unknown codes, e.g. 0, give an empty caption, so callers can append it without a
                // null check.
                return "";
        }
    }
}
