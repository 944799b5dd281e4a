/*
 * Declares a year-and-month value that can be parceled, reports its first and last day, and
 * reports its whole month as an IHRDateRange. CalendarDataManager uses it as a HashMap key, so
 * equals and hashCode must agree.
 */
package com.renvalor.commoninterfaces.datetime;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.adapters.IIdentitySelectableItem;

/**
 * This interface defines the basic capabilities of the class that holds a year month pair.
 */
public interface IHRYearMonth extends IIdentitySelectableItem, Parcelable
{
    @Nullable String getMonthDescription();
    int getYear();
    int getMonth();
    @NonNull IHRDate getFirstDayOfMonth();
    @NonNull IHRDate getLastDayOfMonth();
    @NonNull IHRDateRange getMonthRange();
    boolean isSameYearMonth(@NonNull IHRYearMonth dateToCompare);
    boolean isSameYear(@NonNull IHRYearMonth dateToCompare);
    long toDbField();
    @NonNull String toMonthYearString();
    @Override
    @NonNull String toString();
    @SuppressWarnings("EqualsDoesntCheckParameterClass")
    @Override
    boolean equals(@Nullable Object obj);
    @Override
    int hashCode();
}
