package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A time span (duration) in milliseconds; it may be negative.
 */
public interface IHRInterval extends Parcelable
{
    long getMilliseconds();
    /**
     * Whole hours of the interval; with getMinutes, e.g. 5,400,000 ms gives 1 hour and 30 minutes,
     * shown as 1:30.
     */
    int getHours();
    /** @return the minutes part (0-59, sign of the interval) */
    int getMinutes();
    boolean isZero();

    /** @return a new interval, sum of this and the other one */
    @NonNull IHRInterval addInterval(@NonNull IHRInterval other);
    boolean isGreaterThan(@NonNull IHRInterval other);
    boolean isLowerThan(@NonNull IHRInterval other);
    boolean isSameInterval(@NonNull IHRInterval other);

    /** @return the value stored in the databases (milliseconds) */
    long toDbField();
    /** @return the interval as [-]H:mm */
    @Override
    @NonNull String toString();
}
