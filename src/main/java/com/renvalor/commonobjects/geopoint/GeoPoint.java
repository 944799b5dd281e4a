/*
 * Holds a position as latitude and longitude in degrees and converts it to and from a "lat;lon"
 * database text, a JSON object and a Parcel. Both coordinates start as NaN, which marks the point
 * as unset. isConsistent accepts only values that are not NaN and lie within ±90 and ±180 degrees.
 * toDbField, toJSON and toString write the coordinates only for a consistent point, so an unset or
 * out-of-range point round-trips as unset.
 */
package com.renvalor.commonobjects.geopoint;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Posizione geografica (latitudine e longitudine in gradi). Un punto creato senza coordinate non è
 * consistente finché non viene impostato.
 */
public class GeoPoint implements IGeoPoint {

    private static final String JSON_LATITUDE = "latitude";
    private static final String JSON_LONGITUDE = "longitude";
    private static final String DB_SEPARATOR = ";";

    private double latitude = Double.NaN;
    private double longitude = Double.NaN;

    public GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** @return il punto della posizione, o un punto non impostato se la posizione è null */
    public static GeoPoint fromLocation(@Nullable Location location) {
        return location == null ? new GeoPoint() : new GeoPoint(location.getLatitude(), location.getLongitude());
    }

    /** Legge il valore scritto da {@link #toDbField()}; un testo vuoto o non valido dà un punto non impostato. */
    public static IGeoPoint buildFromDbField(@Nullable String field) {
        if (field != null) {
            // Example: "45.5;9.2" splits into two parts and gives (45.5, 9.2). An empty text gives
            // one part and "1;2;3" gives three, so both fall through to an unset point, as does a
            // part that is not a number.
            String[] parts = field.split(DB_SEPARATOR);
            if (parts.length == 2) {
                try {
                    // Out-of-range numbers such as "100;0" are still accepted here, but the
                    // resulting point is not consistent.
                    return new GeoPoint(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new GeoPoint();
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public void setPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean isConsistent() {
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    @Override
    public String toDbField() {
        if (!isConsistent())
            return "";
        // %s writes each double in its Double.toString form, which Double.parseDouble in
        // buildFromDbField reads back; e.g. (45.5, 9.2) gives "45.5;9.2".
        return String.format(Locale.ROOT, "%s%s%s", latitude, DB_SEPARATOR, longitude);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // An unset point gives an empty object, which fromJSON reads back as unset.
        if (isConsistent()) {
            json.put(JSON_LATITUDE, latitude);
            json.put(JSON_LONGITUDE, longitude);
        }
        return json;
    }

    @Override
    public void fromJSON(@NonNull JSONObject json) throws JSONException {
        // Both keys are needed; getDouble throws JSONException for a value that is not a number.
        if (json.has(JSON_LATITUDE) && json.has(JSON_LONGITUDE)) {
            latitude = json.getDouble(JSON_LATITUDE);
            longitude = json.getDouble(JSON_LONGITUDE);
        } else {
            latitude = Double.NaN;
            longitude = Double.NaN;
        }
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public IGeoPoint clone() {
        // Builds the copy directly from the coordinates, without Object.clone.
        return new GeoPoint(latitude, longitude);
    }

    @Override
    public String toString() {
        return isConsistent() ? toDbField() : "(not set)";
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order, latitude first, then longitude; NaN
        // passes through unchanged.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    protected GeoPoint(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {
        @Override
        public GeoPoint createFromParcel(Parcel source) {
            return new GeoPoint(source);
        }

        @Override
        public GeoPoint[] newArray(int size) {
            return new GeoPoint[size];
        }
    };

    //endregion
}
