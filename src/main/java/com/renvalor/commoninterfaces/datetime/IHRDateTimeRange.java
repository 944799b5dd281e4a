package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A pair of instants, start and end, both inclusive.
 */
public interface IHRDateTimeRange extends Parcelable
{
    @NonNull IHRDateTime getStartInstant();
    @NonNull IHRDateTime getEndInstant();
    /**
     * Both ends count: an instant equal to the start or the end is contained.
     */
    boolean containsInstant(@NonNull IHRDateTime instant);
    /** @return the span in milliseconds (negative when start follows end) */
    long getDurationMillis();
}
