package com.renvalor.commoninterfaces.datetime;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.List;

/**
 * It defines the capabilities of a date range object.
 * A range object is a pair of dates, start date and end date, inclusive. In this range all dates are
 * in ascending ordering.
 *
 * The range could contains... those don't exist and are not in range, so are also excluded:
 *  - range with all zero dates
 *  - range with all invalid dates
 *  - range with both zero and invalid dates.
 * - range with start date greater then end date
 *
 * <b>WARNING!!!</b>
 * If you are 'manual' changing start/end date of a range, you could bring the range in an
 * inconsistent state. You can use {@link #isConsistent()} to check, at any time, if the range is
 * in consistent state.
 */
public interface IHRDateRange extends Parcelable, Comparable<IHRDateRange>, Iterable<IHRDate>
{
    /**
     * Constants likely passed as the keep argument of addMonths.
     */
    int TO_START = 0;
    int TO_END = 1;

    Iterator<IHRDate> getIterator();
    int getDays();
    boolean containsDate(@NonNull IHRDate date);
    boolean containsRange(@NonNull IHRDateRange range);
    boolean intersectRange(@NonNull IHRDateRange range);
    IHRDateRange clone();
    @Nullable IHRDate getStartDate();
    @Nullable IHRDate getEndDate();
    @NonNull List<IHRDate> getDayList();
    @NonNull List<IHRYearMonth> getYearMonthList();
    void setToCurrentMonth();
    void setToYearMonth(int year, int month);
    /**
     * Setters return the range itself for chaining; setting a date by hand can leave the range
     * inconsistent, so check isConsistent afterwards.
     */
    @NonNull IHRDateRange setStartDate(@Nullable IHRDate startDate);
    @NonNull IHRDateRange setEndDate(@Nullable IHRDate endDate);
    @NonNull IHRDateRange addMonths(int months, int keep);
    int getWeeksCount();
    /**
     * Returns an int rather than a boolean, so callers must compare against the implementation's
     * codes, not treat it as true/false.
     */
    int isConsistent();
    boolean isSameRange(IHRDateRange c);
    @Override
    @NonNull String toString();
    @NonNull String toShortString();
    String toString(@NonNull Context context, int format);
    @Override
    boolean equals(@Nullable Object obj);
    @Override
    int hashCode();
}
