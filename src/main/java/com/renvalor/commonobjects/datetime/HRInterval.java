/*
 * A signed duration held as milliseconds, its only state; constructors convert hours and minutes
 * into it, and getters split it back by truncating division. Arithmetic, comparison, equality,
 * database and parcel forms all use the raw milliseconds.
 */
package com.renvalor.commonobjects.datetime;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.datetime.IHRInterval;

import java.util.Locale;

/**
 * Intervallo di tempo (durata) in millisecondi, anche negativo.
 */
public class HRInterval implements IHRInterval {

    private final long millis;

    public HRInterval(long millis) {
        this.millis = millis;
    }

    /**
     * An interval of the given hours, fractions included (1.5 is one hour and a half).
     */
    public HRInterval(double hours) {
        // Rounded to the nearest millisecond, e.g. 1.5 gives 5,400,000 and 0.25 gives 900,000.
        this(Math.round(hours * 3600000d));
    }

    public HRInterval(int hours, int minutes) {
        // Summed as minutes first, so signs mix: (1, 30) gives 5,400,000, while (-1, 30) gives
        // minus 30 minutes, not minus 1:30.
        this.millis = (hours * 60L + minutes) * 60000L;
    }

    public static HRInterval zero() {
        return new HRInterval(0L);
    }

    public static IHRInterval buildFromDbField(long field) {
        return new HRInterval(field);
    }

    @Override
    public long getMilliseconds() {
        return millis;
    }

    @Override
    public int getHours() {
        return (int) (millis / 3600000L);
    }

    @Override
    public int getMinutes() {
        // Division truncates toward zero, so a negative interval gives negative fields: minus 90
        // minutes yields hours -1 and minutes -30; seconds are dropped, so 90 seconds reads as 0
        // hours 1 minute.
        return (int) ((millis / 60000L) % 60);
    }

    @Override
    public boolean isZero() {
        return millis == 0L;
    }

    @Override
    public IHRInterval addInterval(@NonNull IHRInterval other) {
        return new HRInterval(millis + other.getMilliseconds());
    }

    @Override
    public boolean isGreaterThan(@NonNull IHRInterval other) {
        return millis > other.getMilliseconds();
    }

    @Override
    public boolean isLowerThan(@NonNull IHRInterval other) {
        return millis < other.getMilliseconds();
    }

    @Override
    public boolean isSameInterval(@NonNull IHRInterval other) {
        return millis == other.getMilliseconds();
    }

    @Override
    public long toDbField() {
        return millis;
    }

    @Override
    public String toString() {
        // The sign comes from millis, not from getHours, so minus 30 minutes prints -0:30 although
        // getHours is 0; abs removes the per-field signs.
        return String.format(Locale.ROOT, "%s%d:%02d", millis < 0 ? "-" : "", Math.abs(getHours()), Math.abs(getMinutes()));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IHRInterval && ((IHRInterval) obj).getMilliseconds() == millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis);
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(millis);
    }

    protected HRInterval(Parcel in) {
        this.millis = in.readLong();
    }

    public static final Parcelable.Creator<HRInterval> CREATOR = new Parcelable.Creator<HRInterval>() {
        @Override
        public HRInterval createFromParcel(Parcel source) {
            return new HRInterval(source);
        }

        @Override
        public HRInterval[] newArray(int size) {
            return new HRInterval[size];
        }
    };

    //endregion
}
