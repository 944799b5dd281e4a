package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An instant (milliseconds since the epoch); its date and time fields are read in the device's
 * time zone. The zero value is the epoch itself and means "not set".
 */
public interface IHRDateTime extends Parcelable, Comparable<IHRDateTime>
{
    /**
     * Local date of the instant in the device's time zone; the same instant can fall on another
     * date in another zone.
     */
    @NonNull IHRDate getDate();
    @NonNull IHRTime getTime();
    int getYear();
    int getMonth();
    int getDayOfMonth();
    int getHour();
    int getMinute();

    /**
     * True for the epoch itself, the not-set value.
     */
    boolean isZero();
    boolean before(@NonNull IHRDateTime other);
    boolean after(@NonNull IHRDateTime other);
    /**
     * Compares only down to the minute, ignoring seconds and milliseconds.
     */
    boolean isSameMinute(@Nullable IHRDateTime other);

    @NonNull IHRDateTime addDays(int days);
    @NonNull IHRDateTime addMinutes(int minutes);
    @NonNull IHRDateTime addSeconds(int seconds);
    @NonNull IHRDateTime addMillis(long millis);

    long toMillisSinceEpoch();
    /** @return the value stored in the databases (milliseconds since the epoch) */
    long toDbField();
    /** @return the instant as yyyy-MM-dd'T'HH:mm:ss.SSS'Z' */
    @NonNull String toISO8601_UTC();

    /** The instant in ISO 8601 form with the device's offset. */
    @NonNull String toISO8601();
    /** Formats the local date time with a joda/SimpleDateFormat style pattern. */
    @NonNull String toString(@NonNull String pattern);
    /** @return the local date time as yyyy-MM-dd HH:mm:ss */
    @Override
    @NonNull String toString();

    @NonNull IHRDateTime clone();

    @Override
    boolean equals(@Nullable Object obj);
    @Override
    int hashCode();
}
