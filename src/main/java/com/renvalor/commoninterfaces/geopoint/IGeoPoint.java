package com.renvalor.commoninterfaces.geopoint;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A geographic position (WGS84 latitude and longitude, in degrees).
 */
public interface IGeoPoint extends Parcelable
{
    /**
     * Latitude in degrees; isConsistent tells whether the pair holds a usable position.
     */
    double getLatitude();
    double getLongitude();

    /** @return true when the point holds a real position (set, and within the valid ranges) */
    boolean isConsistent();

    /** @return the value stored in the databases ("latitude;longitude", empty when not set) */
    @NonNull String toDbField();

    /**
     * Written so that fromJSON can read it back.
     */
    @NonNull JSONObject toJSON() throws JSONException;
    /** Reads the position written by {@link #toJSON()}. */
    void fromJSON(@NonNull JSONObject json) throws JSONException;

    @NonNull IGeoPoint clone();
}
