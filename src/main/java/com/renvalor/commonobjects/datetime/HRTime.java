/*
 * A local time of day stored as an int count of milliseconds since midnight, its whole state; the
 * hour, minute and second getters split that count by integer division and remainder. Comparison,
 * equality, hashing, database field and parcel form all use the same count, and no constructor
 * checks ranges.
 */
package com.renvalor.commonobjects.datetime;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.datetime.IHRTime;

import java.util.Locale;

/**
 * Ora del giorno locale, in millisecondi dalla mezzanotte. Lo zero è 00:00.
 */
public class HRTime implements IHRTime {

    private final int millisOfDay;

    public HRTime(int hour, int minute) {
        this(hour, minute, 0);
    }

    public HRTime(int hour, int minute, int second) {
        // Example: 13:05:09 gives (13*60+5)*60+9 = 47,109 seconds, 47,109,000 ms; a full day is
        // 86,400,000, well within int. Nothing is range-checked, so hour 25 is stored and read
        // back as 25.
        this.millisOfDay = ((hour * 60 + minute) * 60 + second) * 1000;
    }

    /**
     * @param millisOfDay millisecondi dalla mezzanotte
     */
    public HRTime(long millisOfDay) {
        // Narrows to int, so a value outside int range wraps; HRDateTime.getTime passes Joda's
        // millis of day, which stay below one day.
        this.millisOfDay = (int) millisOfDay;
    }

    public static HRTime zero() {
        return new HRTime(0L);
    }

    public static IHRTime buildFromDbField(int field) {
        return new HRTime((long) field);
    }

    @Override
    public int getHour() {
        return millisOfDay / 3600000;
    }

    @Override
    public int getMinute() {
        // With 47,109,000: 785 whole minutes, remainder 5 after % 60; getSecond likewise gives
        // 47,109 % 60 = 9.
        return (millisOfDay / 60000) % 60;
    }

    @Override
    public int getSecond() {
        return (millisOfDay / 1000) % 60;
    }

    @Override
    public int getMillisOfDay() {
        return millisOfDay;
    }

    @Override
    public boolean isZero() {
        return millisOfDay == 0;
    }

    @Override
    public boolean before(@NonNull IHRTime other) {
        return millisOfDay < other.getMillisOfDay();
    }

    @Override
    public boolean after(@NonNull IHRTime other) {
        return millisOfDay > other.getMillisOfDay();
    }

    @Override
    public int toDbField() {
        return millisOfDay;
    }

    @Override
    public String toShortString() {
        // Drops seconds, so 13:05:09 prints 13:05; toString keeps them.
        return String.format(Locale.ROOT, "%02d:%02d", getHour(), getMinute());
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", getHour(), getMinute(), getSecond());
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public IHRTime clone() {
        return new HRTime((long) millisOfDay);
    }

    @Override
    public int compareTo(IHRTime other) {
        return Integer.compare(millisOfDay, other.getMillisOfDay());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof IHRTime && ((IHRTime) obj).getMillisOfDay() == millisOfDay;
    }

    @Override
    public int hashCode() {
        // Equal counts give equal hashes, matching equals.
        return millisOfDay;
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(millisOfDay);
    }

    protected HRTime(Parcel in) {
        this.millisOfDay = in.readInt();
    }

    public static final Parcelable.Creator<HRTime> CREATOR = new Parcelable.Creator<HRTime>() {
        @Override
        public HRTime createFromParcel(Parcel source) {
            return new HRTime(source);
        }

        @Override
        public HRTime[] newArray(int size) {
            return new HRTime[size];
        }
    };

    //endregion
}
