/*
 * Represents a calendar date as one int, the Julian day number, so comparison, day arithmetic,
 * hashing, database storage and parceling all work on that int directly. Conversions go through
 * joda's LocalDate: toJulianDay counts whole UTC days from 1970-01-01 and adds the epoch's Julian
 * day, toLocalDate reverses it, and every field getter, month or year step and formatter goes
 * through toLocalDate. Julian day 0 is the zero date marking an unset value, which parseISO8601
 * also returns for bad input. Joining with a time gives an HRDateTime in the device's default
 * zone.
 */
package com.renvalor.commonobjects.datetime;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Data di calendario (anno, mese, giorno) senza ora e senza fuso orario.
 * Internamente è il numero di giorno giuliano; la data "zero" (giorno giuliano 0) indica una data non impostata.
 */
public class HRDate implements IHRDate {

    /** Julian day number of 1970-01-01. */
    private static final int JULIAN_DAY_OF_EPOCH = 2440588;
    /**
     * UTC has no daylight saving, so every UTC day is exactly this long and the day conversions
     * divide evenly.
     */
    private static final long MILLIS_PER_DAY = 86400000L;

    /**
     * The only state; it is final and every operation returns a new instance, so an HRDate never
     * changes.
     */
    private final int julianDay;

    /**
     * La data di oggi.
     */
    public HRDate() {
        // Today in the device's default time zone, as joda's LocalDate.now() reads it.
        this(LocalDate.now());
    }

    /**
     * @param julianDay numero di giorno giuliano (0 = data zero)
     */
    public HRDate(int julianDay) {
        this.julianDay = julianDay;
    }

    /**
     * @param year  anno
     * @param month mese 1-12
     * @param day   giorno del mese
     */
    public HRDate(int year, int month, int day) {
        this(new LocalDate(year, month, day));
    }

    HRDate(@NonNull LocalDate date) {
        this.julianDay = toJulianDay(date);
    }

    //region static factories

    public static HRDate today() {
        return new HRDate(LocalDate.now());
    }

    public static HRDate zero() {
        return new HRDate(0);
    }

    /** @return la data massima gestita (31/12/9999) */
    public static HRDate getMax() {
        return new HRDate(9999, 12, 31);
    }

    /** @return the later of the two dates */
    public static IHRDate getMax(IHRDate a, IHRDate b) {
        // Compares by toDbField, which for HRDate is the Julian day; on a tie a is returned.
        return a.toDbField() >= b.toDbField() ? a : b;
    }

    public static IHRDate buildFromDbField(int field) {
        return new HRDate(field);
    }

    /**
     * Legge una data ISO 8601 (yyyy-MM-dd, eventuali ore e fuso vengono ignorati).
     * @return la data, o la data zero se il testo è vuoto o non valido
     */
    public static HRDate parseISO8601(@Nullable String value) {
        if (value == null || value.trim().isEmpty())
            return zero();
        String text = value.trim();
        // Cuts at the first T so a date-time text keeps only its date part; a T at index 0 is left
        // in place and then fails parsing.
        int timeSep = text.indexOf('T');
        if (timeSep > 0)
            text = text.substring(0, timeSep);
        try {
            return new HRDate(ISODateTimeFormat.dateParser().parseLocalDate(text));
        } catch (IllegalArgumentException e) {
            return zero();
        }
    }

    /** @return l'ultimo giorno (28-31) del mese dato */
    public static int getLastDayOfMonth(int year, int month) {
        // The month's maximum day comes from joda, so February follows leap years.
        return new LocalDate(year, month, 1).dayOfMonth().getMaximumValue();
    }

    /** @return lo scostamento attuale del fuso orario del dispositivo rispetto a UTC, come "+01:00" */
    public static String getCurrentTimeZoneOffset() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // Minutes are split from their absolute value with the sign put in front: -330 minutes
        // gives -05:30; Locale.ROOT keeps ASCII digits.
        return String.format(java.util.Locale.ROOT, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /**
     * Settimana (7 giorni) che contiene la data, a partire dal giorno weekStart.
     */
    public static IHRDateRange getWeekWindow(@NonNull IHRDate date, @DaysOfWeek int weekStart) {
        // Days back to the latest weekStart, with weekStart in the numbering of getDayOfWeek: day
        // 4 with weekStart 1 gives (4-1+7)%7 = 3, day 7 with weekStart 1 gives 6. The +7 keeps the
        // dividend non-negative when the day number is below weekStart.
        int back = (date.getDayOfWeek() - weekStart + 7) % 7;
        IHRDate start = date.addDays(-back);
        return new HRDateRange(start, start.addDays(6));
    }

    //endregion

    //region conversions

    static int toJulianDay(@NonNull LocalDate date) {
        long millis = date.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
        // Whole days since 1970-01-01 plus that day's Julian number, so 1970-01-02 gives 1 +
        // 2440588 = 2440589.
        return (int) (Math.floorDiv(millis, MILLIS_PER_DAY) + JULIAN_DAY_OF_EPOCH);
    }

    /** @return la data come {@link LocalDate} joda */
    public LocalDate toLocalDate() {
        // Reverses toJulianDay: the long cast keeps the millisecond product from overflowing int,
        // and reading the instant in UTC keeps the same calendar date whatever the device zone.
        // The zero date maps to a date about 6,700 years before 1970.
        return new LocalDate((julianDay - (long) JULIAN_DAY_OF_EPOCH) * MILLIS_PER_DAY, DateTimeZone.UTC);
    }

    //endregion

    @Override
    public int getYear() {
        return toLocalDate().getYear();
    }

    @Override
    public int getMonth() {
        return toLocalDate().getMonthOfYear();
    }

    @Override
    public int getDayOfMonth() {
        return toLocalDate().getDayOfMonth();
    }

    @Override
    public int getDayOfWeek() {
        return toLocalDate().getDayOfWeek();
    }

    @Override
    public int getJulianDay() {
        return julianDay;
    }

    @Override
    public boolean isZero() {
        return julianDay == 0;
    }

    @Override
    public boolean isToday() {
        // Builds today's date on each call, so the answer follows the device's current day and
        // zone.
        return julianDay == today().julianDay;
    }

    @Override
    public boolean isSaturday() {
        return getDayOfWeek() == SATURDAY;
    }

    @Override
    public boolean isSunday() {
        return getDayOfWeek() == SUNDAY;
    }

    @Override
    public boolean after(@NonNull IHRDate other) {
        return julianDay > other.getJulianDay();
    }

    @Override
    public boolean before(@NonNull IHRDate other) {
        return julianDay < other.getJulianDay();
    }

    @Override
    public boolean between(@Nullable IHRDate from, @Nullable IHRDate to) {
        // Inclusive at both ends; a null bound is open, so between(null, null) is always true.
        return (from == null || !before(from)) && (to == null || !after(to));
    }

    @Override
    public boolean isSameDate(@Nullable IHRDate other) {
        return other != null && julianDay == other.getJulianDay();
    }

    @Override
    public int daysTo(@NonNull IHRDate other) {
        // Positive when other is later: from Julian day 100 to 103 gives 3.
        return other.getJulianDay() - julianDay;
    }

    @Override
    public int daysFrom(@NonNull IHRDate other) {
        return julianDay - other.getJulianDay();
    }

    @Override
    public IHRDate addDays(int days) {
        // Plain integer arithmetic on the Julian day, so crossing month or year ends needs no
        // calendar logic.
        return new HRDate(julianDay + days);
    }

    @Override
    public IHRDate addMonths(int months) {
        // Goes through joda, which clamps the day when the target month is shorter, so a 31st plus
        // one month lands on that month's last day.
        return new HRDate(toLocalDate().plusMonths(months));
    }

    @Override
    public IHRDate addYears(int years) {
        return new HRDate(toLocalDate().plusYears(years));
    }

    @Override
    public IHRDate getFirstDayOfMonth() {
        return new HRDate(toLocalDate().withDayOfMonth(1));
    }

    @Override
    public IHRDate getLastDayOfMonth() {
        return new HRDate(toLocalDate().dayOfMonth().withMaximumValue());
    }

    @Override
    public IHRDate getFirstDayOfWeek() {
        return addDays(MONDAY - getDayOfWeek());
    }

    @Override
    public IHRDate getLastDayOfWeek() {
        return addDays(SUNDAY - getDayOfWeek());
    }

    @Override
    public IHRYearMonth getYearMonth() {
        LocalDate d = toLocalDate();
        return new HRYearMonth(d.getYear(), d.getMonthOfYear());
    }

    @Override
    public IHRDateRange toOneDayRange() {
        return new HRDateRange(this, this);
    }

    @Override
    public IHRDateRange toMonthRange() {
        return new HRDateRange(getFirstDayOfMonth(), getLastDayOfMonth());
    }

    @Override
    public IHRDateRange toMonthRange(int monthsBefore, int monthsAfter) {
        // monthsBefore is taken as an absolute value, so -2 and 2 both start two months back,
        // while monthsAfter keeps its sign. The end starts from the first of the month so
        // addMonths never clamps a day, then moves to that month's last day.
        return new HRDateRange(getFirstDayOfMonth().addMonths(-Math.abs(monthsBefore)),
                getFirstDayOfMonth().addMonths(monthsAfter).getLastDayOfMonth());
    }

    @Override
    public IHRDateRange toYearRange() {
        int year = getYear();
        return new HRDateRange(new HRDate(year, 1, 1), new HRDate(year, 12, 31));
    }

    @Override
    public IHRDateTime addTime(@NonNull IHRTime time) {
        int millisOfDay = time.getMillisOfDay();
        // Only a time inside one day is placed on the local wall clock; a negative value or one of
        // 24 hours or more goes straight to millisecond addition from midnight.
        if (millisOfDay >= 0 && millisOfDay < MILLIS_PER_DAY) {
            // local wall-clock time of this date (right across daylight saving changes)
            try {
                return new HRDateTime(toLocalDate().toLocalDateTime(LocalTime.fromMillisOfDay(millisOfDay)).toDateTime().getMillis());
            } catch (IllegalArgumentException e) {
                // the time falls in a daylight saving gap: counted from midnight instead
            }
        }
        // times beyond the day (e.g. 25:00) spill into the next day
        return toDateTime().addMillis(millisOfDay);
    }

    @Override
    public IHRDateTime toDateTime() {
        // Midnight in the device's default zone, unlike toJulianDay, which works in UTC; where
        // midnight does not exist, joda's toDateTimeAtStartOfDay gives the first valid instant of
        // the day.
        return new HRDateTime(toLocalDate().toDateTimeAtStartOfDay().getMillis());
    }

    @Override
    public int toDbField() {
        return julianDay;
    }

    @Override
    public String toShortString() {
        return toString("dd/MM/yyyy");
    }

    @Override
    public String toMediumString() {
        // Medium style of java.text in the default locale; toDate goes through the default zone at
        // midnight.
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(toLocalDate().toDate());
    }

    @Override
    public String toMonthYearString() {
        String text = toString("MMMM yyyy");
        // Capitalizes the first letter because some locales print month names in lower case, such
        // as Italian marzo becoming Marzo.
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    @Override
    public String toString(@NonNull String pattern) {
        return DateTimeFormat.forPattern(pattern).withLocale(Locale.getDefault()).print(toLocalDate());
    }

    @Override
    public String toISO8601() {
        return ISODateTimeFormat.date().print(toLocalDate());
    }

    @Override
    public String toString() {
        return toString("yyyy-MM-dd");
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public IHRDate clone() {
        return new HRDate(julianDay);
    }

    @Override
    public int compareTo(IHRDate other) {
        // Integer.compare gives the order without subtracting, so no overflow can flip the sign.
        return Integer.compare(julianDay, other.getJulianDay());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equal to any IHRDate with the same Julian day, not only to HRDate instances.
        return obj instanceof IHRDate && ((IHRDate) obj).getJulianDay() == julianDay;
    }

    @Override
    public int hashCode() {
        return julianDay;
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the Julian day is written; the Parcel constructor reads back that single int.
        dest.writeInt(julianDay);
    }

    protected HRDate(Parcel in) {
        this.julianDay = in.readInt();
    }

    public static final Parcelable.Creator<HRDate> CREATOR = new Parcelable.Creator<HRDate>() {
        @Override
        public HRDate createFromParcel(Parcel source) {
            return new HRDate(source);
        }

        @Override
        public HRDate[] newArray(int size) {
            return new HRDate[size];
        }
    };

    //endregion
}
