/*
 * Models one calendar month by wrapping a single HRDateTime, set to day 1 by the year/month
 * constructors and setter, or to any exact instant by the millis constructor. Every month query
 * goes through the wrapped date's first day of month, so two instances with different days in the
 * same month compare equal and share a hash code. The month is stored in the database as epoch
 * milliseconds and is parceled as the wrapped HRDateTime.
 */
package com.renvalor.commonobjects.datetime;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

import java.security.InvalidParameterException;

/**
 * Definisce la classe per modellare l'oggetto Year\Month di un albero gerarchico. Il singolo nodo modella un mese, caratterizzato dalle informazioni Year-Month: es. 2018-02 Febbraio 2018
 */
public class HRYearMonth implements IHRYearMonth {

    /**
     * Only year and month are read from this value, but the full instant is kept and is what
     * toDbField returns.
     */
    protected HRDateTime yearMonth;

    /**
     * Costruttore di default: parte dalla data zero di {@link HRDateTime}
     */
    public HRYearMonth() {
        yearMonth = HRDateTime.zero();
    }

    /**
     * Costruttore per il single item di tipo mese
     * @param year l'anno del mese
     * @param month 1-12
     */
    public HRYearMonth(int year, int month) {
        yearMonth = new HRDateTime(year, month, 1);
    }

    /**
     * The day and time are kept as given and are not moved to day 1. For example, a mid-month
     * instant still counts as equal to new HRYearMonth(year, month) for that month.
     */
    HRYearMonth(long whenMillis) {
        //Lavora su dati già precisi al millisecondo
        yearMonth = new HRDateTime(whenMillis);
    }

    @Override
    public int getYear() {
        return yearMonth.getYear();
    }

    @Override
    public int getMonth() {
        return yearMonth.getMonth();
    }

    @Override
    public IHRDate getFirstDayOfMonth() {
        return yearMonth.getDate().getFirstDayOfMonth();
    }

    @Override
    public IHRDate getLastDayOfMonth() {
        return yearMonth.getDate().getLastDayOfMonth();
    }

    @Override
    public IHRDateRange getMonthRange() {
        return new HRDateRange(getFirstDayOfMonth(), getLastDayOfMonth());
    }

    @Override
    public boolean isSameYearMonth(IHRYearMonth other) {
        // Compares the first days of the two months, so the day and time stored in either instance
        // never change the result.
        return yearMonth.getDate().getFirstDayOfMonth().isSameDate(other.getFirstDayOfMonth());
    }

    @Override
    public boolean isSameYear(IHRYearMonth year) {
        return yearMonth.getYear() == year.getYear();
    }

    @Override
    public String getMonthDescription() {
        return yearMonth.toString("MMMM");
    }

    /**
     *
     * @param year l'anno del mese
     * @param month 1-12
     * @throws InvalidParameterException se l'anno è negativo o il mese è fuori dall'intervallo 1-12
     */
    public void setYearMonth(int year, int month) throws InvalidParameterException {
        // Year 0 passes this check. For example, (2018, 13) and (-1, 5) both throw, and the
        // current value stays unchanged.
        if (year >= 0 && month >= 1 && month <= 12) {
            this.yearMonth = new HRDateTime(year, month, 1);
        }
        else {
            throw new InvalidParameterException();
        }
    }

    @Override
    public String toString() {
        return yearMonth.getDate().toMonthYearString();
    }

    @Override
    public int hashCode() {
        return yearMonth.getDate().getFirstDayOfMonth().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof HRYearMonth && ((HRYearMonth) obj).isSameYearMonth(this));
    }

    public static HRYearMonth currentMonth() {
        // Keeps the current instant, not the first of the month, so toDbField on the result
        // returns that instant.
        return new HRYearMonth(HRDateTime.now().toMillisSinceEpoch());
    }

    @Override
    public String toMonthYearString() {
        return getFirstDayOfMonth().toMonthYearString();
    }

    @Override
    public long toDbField() {
        // The value from buildFromDbField gives back the same stored instant, so the two calls
        // round-trip.
        return yearMonth.toMillisSinceEpoch();
    }

    public static IHRYearMonth buildFromDbField(long field) {
        return new HRYearMonth(field);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.yearMonth, flags);
    }

    protected HRYearMonth(Parcel in) {
        this.yearMonth = in.readParcelable(HRDate.class.getClassLoader());
    }

    public static final Parcelable.Creator<HRYearMonth> CREATOR = new Parcelable.Creator<HRYearMonth>() {
        public HRYearMonth createFromParcel(Parcel source) {
            return new HRYearMonth(source);
        }

        public HRYearMonth[] newArray(int size) {
            return new HRYearMonth[size];
        }
    };

    //region Interfaccia item
    @Override
    public String getItemIdentityValue() {
        // Combines year and month into one number, for example 2018 and 2 give 2018*100+2, which
        // is "201802".
        return String.valueOf(getYear() * 100 + getMonth());
    }

    @Override
    public String getItemViewShortTitle(Context context) {
        return getItemViewTitle(context);
    }

    @Override
    public String getItemViewTitle(Context context) {
        return this.toMonthYearString();
    }


    //endregion
}
