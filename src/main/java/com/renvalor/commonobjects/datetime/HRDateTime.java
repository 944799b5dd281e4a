/*
 * Wraps one instant as epoch milliseconds, its only state, and derives each calendar field, local
 * date, local time and day shift by viewing those milliseconds through a Joda DateTime in Joda's
 * default zone, built fresh on each call. Comparison, equality, hashing, database and parcel forms
 * all use the raw milliseconds, so objects naming the same instant match whatever zone built them.
 * Epoch zero doubles as the unset value, which parseISO8601 also returns for blank or unparseable
 * text.
 */
package com.renvalor.commonobjects.datetime;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRTime;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Locale;

/**
 * Istante temporale (millisecondi dall'epoch); data e ora si leggono nel fuso orario del dispositivo.
 * Il valore "zero" (l'epoch) indica un istante non impostato.
 */
public class HRDateTime implements IHRDateTime {

    private final long millis;

    /**
     * @param millisSinceEpoch millisecondi dall'epoch (UTC)
     */
    public HRDateTime(long millisSinceEpoch) {
        this.millis = millisSinceEpoch;
    }

    /**
     * Mezzanotte locale del giorno dato.
     * @param month mese 1-12
     */
    public HRDateTime(int year, int month, int day) {
        // Joda's LocalDate rejects an impossible date such as month 13 with an exception instead
        // of rolling it over.
        this.millis = new LocalDate(year, month, day).toDateTimeAtStartOfDay().getMillis();
    }

    /**
     * Istante locale dato.
     * @param month mese 1-12
     */
    public HRDateTime(int year, int month, int day, int hour, int minute, int second) {
        // Read in the default zone; a wall-clock time skipped by a daylight-saving jump makes Joda
        // throw.
        this.millis = new DateTime(year, month, day, hour, minute, second, 0).getMillis();
    }

    //region static factories

    /** @return l'istante corrente del dispositivo */
    public static HRDateTime now() {
        return new HRDateTime(System.currentTimeMillis());
    }

    public static HRDateTime zero() {
        // Epoch 0 is the unset marker tested by isZero, so a genuine instant at the epoch cannot
        // be told apart from it.
        return new HRDateTime(0L);
    }

    public static IHRDateTime buildFromDbField(long field) {
        return new HRDateTime(field);
    }

    /**
     * Legge un istante ISO 8601 (es. 2020-03-01T10:20:30.000+01:00 o ...Z; senza fuso vale l'ora locale).
     * @return l'istante, o lo zero se il testo è vuoto o non valido
     */
    public static HRDateTime parseISO8601(@Nullable String value) {
        if (value == null || value.trim().isEmpty())
            return zero();
        try {
            // Only the milliseconds are kept, so the parsed offset picks the instant but is then
            // forgotten: 10:20+01:00 and 09:20Z of the same day give equal objects.
            return new HRDateTime(ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(value.trim()).getMillis());
        } catch (IllegalArgumentException e) {
            // Malformed text is swallowed, so callers get zero instead of an exception and must
            // test isZero to detect a failed parse.
            return zero();
        }
    }

    //endregion

    private DateTime local() {
        return new DateTime(millis);
    }

    @Override
    public IHRDate getDate() {
        return new HRDate(local().toLocalDate());
    }

    @Override
    public IHRTime getTime() {
        // Milliseconds since local midnight, e.g. 14:30 local gives 52,200,000.
        return new HRTime(local().getMillisOfDay());
    }

    @Override
    public int getYear() {
        return local().getYear();
    }

    @Override
    public int getMonth() {
        return local().getMonthOfYear();
    }

    @Override
    public int getDayOfMonth() {
        return local().getDayOfMonth();
    }

    @Override
    public int getHour() {
        return local().getHourOfDay();
    }

    @Override
    public int getMinute() {
        return local().getMinuteOfHour();
    }

    @Override
    public boolean isZero() {
        return millis == 0L;
    }

    @Override
    public boolean before(@NonNull IHRDateTime other) {
        return millis < other.toMillisSinceEpoch();
    }

    @Override
    public boolean after(@NonNull IHRDateTime other) {
        return millis > other.toMillisSinceEpoch();
    }

    @Override
    public boolean isSameMinute(@Nullable IHRDateTime other) {
        // floorDiv rather than / keeps instants before the epoch in the right minute: -1 and 0
        // fall in minutes -1 and 0, where plain division would merge them; 59,999 and 60,000 also
        // differ.
        return other != null && Math.floorDiv(millis, 60000L) == Math.floorDiv(other.toMillisSinceEpoch(), 60000L);
    }

    @Override
    public IHRDateTime addDays(int days) {
        // Adds calendar days in local time, keeping the wall-clock time, so across a
        // daylight-saving change one day can span 23 or 25 hours; the other add methods add fixed
        // amounts to the milliseconds.
        return new HRDateTime(local().plusDays(days).getMillis());
    }

    @Override
    public IHRDateTime addMinutes(int minutes) {
        // The long literal widens minutes before multiplying, so large counts cannot overflow int
        // arithmetic.
        return new HRDateTime(millis + minutes * 60000L);
    }

    @Override
    public IHRDateTime addSeconds(int seconds) {
        return new HRDateTime(millis + seconds * 1000L);
    }

    @Override
    public IHRDateTime addMillis(long delta) {
        return new HRDateTime(millis + delta);
    }

    @Override
    public long toMillisSinceEpoch() {
        return millis;
    }

    @Override
    public long toDbField() {
        return millis;
    }

    @Override
    public String toISO8601_UTC() {
        // Prints with a Z suffix; toISO8601 prints the same instant with the default zone's
        // offset.
        return ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).print(millis);
    }

    @Override
    public String toISO8601() {
        return ISODateTimeFormat.dateTime().print(millis);
    }

    @Override
    public String toString(@NonNull String pattern) {
        // Joda pattern letters, with names of months and weekdays from the device locale; a
        // malformed pattern makes Joda throw.
        return DateTimeFormat.forPattern(pattern).withLocale(Locale.getDefault()).print(millis);
    }

    @Override
    public String toString() {
        return toString("yyyy-MM-dd HH:mm:ss");
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public IHRDateTime clone() {
        return new HRDateTime(millis);
    }

    @Override
    public int compareTo(IHRDateTime other) {
        return Long.compare(millis, other.toMillisSinceEpoch());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Any IHRDateTime implementation with the same milliseconds is equal, not only this class.
        return obj instanceof IHRDateTime && ((IHRDateTime) obj).toMillisSinceEpoch() == millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis);
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(millis);
    }

    protected HRDateTime(Parcel in) {
        this.millis = in.readLong();
    }

    public static final Parcelable.Creator<HRDateTime> CREATOR = new Parcelable.Creator<HRDateTime>() {
        @Override
        public HRDateTime createFromParcel(Parcel source) {
            return new HRDateTime(source);
        }

        @Override
        public HRDateTime[] newArray(int size) {
            return new HRDateTime[size];
        }
    };

    //endregion
}
