package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A local time of day, with millisecond precision. The zero time is 00:00.
 */
public interface IHRTime extends Parcelable, Comparable<IHRTime>
{
    /**
     * With getMinute and getSecond, e.g. 13:05:30 has getMillisOfDay 47,130,000.
     */
    int getHour();
    int getMinute();
    int getSecond();
    /** @return the milliseconds from midnight */
    int getMillisOfDay();

    /**
     * True at exactly 00:00, the zero time.
     */
    boolean isZero();
    boolean before(@NonNull IHRTime other);
    boolean after(@NonNull IHRTime other);

    /** @return the value stored in the databases (milliseconds from midnight) */
    int toDbField();

    /** @return the time as HH:mm */
    @NonNull String toShortString();
    /** @return the time as HH:mm:ss */
    @Override
    @NonNull String toString();

    @NonNull IHRTime clone();

    @Override
    boolean equals(@Nullable Object obj);
    @Override
    int hashCode();
}
