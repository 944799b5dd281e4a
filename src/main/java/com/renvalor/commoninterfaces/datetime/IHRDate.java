package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A calendar date (year, month, day) with no time and no time zone.
 * The "zero" date is the empty value (julian day 0): it is used where no date is set.
 */
public interface IHRDate extends Parcelable, Comparable<IHRDate>
{
    /** Days of the week, ISO numbering (Monday = 1 ... Sunday = 7). */
    int MONDAY = 1;
    int TUESDAY = 2;
    int WEDNESDAY = 3;
    int THURSDAY = 4;
    int FRIDAY = 5;
    int SATURDAY = 6;
    int SUNDAY = 7;

    /**
     * Lets lint check that ints passed or returned as days of week are one of these constants;
     * source retention only, so nothing is kept at runtime.
     */
    @IntDef({MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY})
    @Retention(RetentionPolicy.SOURCE)
    @interface DaysOfWeek {}

    int getYear();
    /** @return the month, 1-12 */
    int getMonth();
    /**
     * Day of the month, starting at 1.
     */
    int getDayOfMonth();
    /** @return the day of week, see {@link DaysOfWeek} */
    @DaysOfWeek int getDayOfWeek();
    /** @return the julian day number of this date (0 for the zero date) */
    int getJulianDay();

    /**
     * True for the empty date (julian day 0), used where no date is set.
     */
    boolean isZero();
    boolean isToday();
    boolean isSaturday();
    boolean isSunday();

    boolean after(@NonNull IHRDate other);
    boolean before(@NonNull IHRDate other);
    /** Inclusive check; a null bound is open. */
    boolean between(@Nullable IHRDate from, @Nullable IHRDate to);
    boolean isSameDate(@Nullable IHRDate other);

    /** @return days from this date to the other (positive when the other is later) */
    int daysTo(@NonNull IHRDate other);
    /** @return days from the other date to this one (positive when this is later) */
    int daysFrom(@NonNull IHRDate other);

    /**
     * A negative count moves back, e.g. addDays(-1) gives the previous day.
     */
    @NonNull IHRDate addDays(int days);
    @NonNull IHRDate addMonths(int months);
    @NonNull IHRDate addYears(int years);

    @NonNull IHRDate getFirstDayOfMonth();
    @NonNull IHRDate getLastDayOfMonth();
    /** First day of the week of this date, weeks starting on Monday. */
    @NonNull IHRDate getFirstDayOfWeek();
    /** Last day of the week of this date, weeks starting on Monday. */
    @NonNull IHRDate getLastDayOfWeek();
    @NonNull IHRYearMonth getYearMonth();

    /**
     * Range whose start and end are both this date.
     */
    @NonNull IHRDateRange toOneDayRange();
    /**
     * From the first to the last day of this date's month, the same span as toMonthRange(0, 0);
     * toMonthRange(1, 1) covers three whole months.
     */
    @NonNull IHRDateRange toMonthRange();
    /** Range from the first day of the month monthsBefore months back to the last day monthsAfter months ahead. */
    @NonNull IHRDateRange toMonthRange(int monthsBefore, int monthsAfter);
    @NonNull IHRDateRange toYearRange();

    /** @return the instant of this date at the given local time */
    @NonNull IHRDateTime addTime(@NonNull IHRTime time);
    /** @return the instant of this date at local midnight */
    @NonNull IHRDateTime toDateTime();

    /** @return the value stored in the databases (the julian day) */
    int toDbField();

    @NonNull String toShortString();
    @NonNull String toMediumString();
    @NonNull String toMonthYearString();
    /** Formats the date with a joda/SimpleDateFormat style pattern in the default locale. */
    @NonNull String toString(@NonNull String pattern);

    /** The date in ISO 8601 form (yyyy-MM-dd). */
    @NonNull String toISO8601();
    /** @return the date as yyyy-MM-dd */
    @Override
    @NonNull String toString();

    /**
     * Copy with the same year, month and day.
     */
    @NonNull IHRDate clone();

    /**
     * Overridden together with hashCode: dates equal here must give the same hash code for hashed
     * collections to work.
     */
    @Override
    boolean equals(@Nullable Object obj);
    @Override
    int hashCode();
}
