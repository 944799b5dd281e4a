/*
 * Holds a time of day as milliseconds from midnight, plus at most one of two flags that move it to
 * the day before or the day after. Conversions go through one signed millisecond value:
 * fromSignedMillis splits a signed value into time and flag, and signedMillis joins them back. The
 * web-service number, the ISO strings, the database minutes, the parcel and compareTo all rely on
 * that pair. Setters can change the flags after construction, so instances are mutable.
 */
package com.renvalor.hrobjects.customtypes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;

import java.util.Locale;

/**
 * Ora "specializzata": an hour of the day (00:00-23:59) with the flags telling that it belongs
 * to the day before (pre not, shown as a negative time) or to the day after (post not, shown as
 * 24:00 or more). Web services exchange it as hours*100+minutes of that signed time (e.g. 2515 for
 * 01:15 of the next day, -130 for 22:30 of the day before).
 */
public class HRSpecializedTime implements IHRSpecializedTime {

    /**
     * One day in milliseconds, 86,400,000. It is added to or taken from the time of day when a
     * flag is set.
     */
    private static final long DAY_MILLIS = 24L * 3600000L;

    private long millisOfDay;
    private boolean preNot;
    private boolean postNot;

    public HRSpecializedTime(int hour, int minute, boolean preNot, boolean postNot) {
        // The time is kept as milliseconds of the day. For example, 07:45 becomes (7*60+45)*60000
        // = 27,900,000.
        this(((hour * 60L) + minute) * 60000L, preNot, postNot);
    }

    /**
     * The time of the day, neither on the day before nor after.
     */
    public HRSpecializedTime(IHRTime time) {
        this(time.getMillisOfDay(), false, false);
    }

    private HRSpecializedTime(long millisOfDay, boolean preNot, boolean postNot) {
        this.millisOfDay = millisOfDay;
        this.preNot = preNot;
        // When both flags are given, pre not wins and post not is dropped.
        this.postNot = postNot && !preNot;
    }

    public static HRSpecializedTime zero() {
        return new HRSpecializedTime(0L, false, false);
    }

    /** From a signed time in milliseconds (negative: day before, 24:00 or more: day after). */
    private static HRSpecializedTime fromSignedMillis(long millis) {
        // Only one day is added or taken, so a signed value should lie from -24:00 up to, but not
        // including, 48:00. For example, -5,400,000 becomes 22:30 pre not, and 90,900,000 becomes
        // 01:15 post not.
        if (millis < 0)
            return new HRSpecializedTime(millis + DAY_MILLIS, true, false);
        if (millis >= DAY_MILLIS)
            return new HRSpecializedTime(millis - DAY_MILLIS, false, true);
        return new HRSpecializedTime(millis, false, false);
    }

    /**
     * @param hhmm hours*100+minutes, signed as described in the class comment
     */
    public static HRSpecializedTime buildFromWebService(int hhmm) {
        int sign = hhmm < 0 ? -1 : 1;
        int abs = Math.abs(hhmm);
        // 2515 gives 25*60+15 = 1515 minutes, which is past a day, so the result is 01:15 post
        // not. -130 gives -(1*60+30) = -90 minutes, which is 22:30 pre not.
        return fromSignedMillis(sign * ((abs / 100) * 60L + (abs % 100)) * 60000L);
    }

    /**
     * @param value "[-]HH:mm[:ss[.SSS]]"; null or empty gives zero
     */
    public static HRSpecializedTime buildFromWebServiceISO8601(String value) {
        if (value == null || value.trim().isEmpty())
            return zero();
        String v = value.trim();
        boolean negative = v.startsWith("-");
        if (negative)
            v = v.substring(1);
        String[] parts = v.split(":");
        // "-01:30" is 5,400,000 ms with the sign removed, then negated to give 22:30 pre not. A
        // seconds part may use a comma or a dot before the fraction.
        long millis = Integer.parseInt(parts[0]) * 3600000L;
        if (parts.length > 1)
            millis += Integer.parseInt(parts[1]) * 60000L;
        if (parts.length > 2)
            millis += Math.round(Double.parseDouble(parts[2].replace(',', '.')) * 1000d);
        return fromSignedMillis(negative ? -millis : millis);
    }

    /** The time with its day offset: negative when pre not, 24:00 or more when post not. */
    private long signedMillis() {
        // For example, 22:30 pre not gives -5,400,000, and 01:15 post not gives 90,900,000.
        return preNot ? millisOfDay - DAY_MILLIS : postNot ? millisOfDay + DAY_MILLIS : millisOfDay;
    }

    @Override
    public IHRTime getTime() {
        return new HRTime(millisOfDay);
    }

    @Override
    public boolean isPostNot() {
        return postNot;
    }

    @Override
    public boolean isPreNot() {
        return preNot;
    }

    @Override
    public IHRDateTime getDateTime(IHRDate date) {
        IHRDate day = preNot ? date.addDays(-1) : postNot ? date.addDays(1) : date;
        // The date is moved one day back or forward by the flag. Milliseconds below a second are
        // dropped.
        return new HRDateTime(day.getYear(), day.getMonth(), day.getDayOfMonth(), getHour(), getMinute(), (int) ((millisOfDay / 1000) % 60));
    }

    @NonNull
    @Override
    public String toLongString(Context context) {
        return toWebServiceISO8601();
    }

    @NonNull
    @Override
    public String toShortString(Context context) {
        return toShortString();
    }

    @Override
    public boolean isZero() {
        // Pre not 00:00 is -24:00 and post not 00:00 is 24:00, so neither counts as zero.
        return signedMillis() == 0;
    }

    @Override
    public void setPrePostNot(CommonEnums.StampDayPosition stampPosition) {
        // Any position other than pre not or post not clears both flags.
        preNot = stampPosition == CommonEnums.StampDayPosition.DayPositionPreNot;
        postNot = stampPosition == CommonEnums.StampDayPosition.DayPositionPostNot;
    }

    @Override
    public void setPreNot(boolean isPreNot) {
        // Clearing pre not leaves post not as it was. Setting it clears post not, so both flags
        // are never true together.
        preNot = isPreNot;
        if (isPreNot)
            postNot = false;
    }

    @Override
    public void setPostNot(boolean isPostNot) {
        postNot = isPostNot;
        if (isPostNot)
            preNot = false;
    }

    @Override
    public int getHour() {
        return (int) (millisOfDay / 3600000L);
    }

    @Override
    public int getMinute() {
        return (int) ((millisOfDay / 60000L) % 60);
    }

    @Override
    public long getMilliseconds() {
        return millisOfDay;
    }

    @Override
    public String toShortString() {
        long minutes = signedMillis() / 60000L;
        // Java division rounds toward zero, so 22:30 pre not gives -90 minutes and prints
        // "-01:30".
        return String.format(Locale.ROOT, "%s%02d:%02d", minutes < 0 ? "-" : "", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /** Signed minutes (see the class comment). */
    @Override
    public int toDbField() {
        return (int) (signedMillis() / 60000L);
    }

    @Override
    public int toWebService() {
        long minutes = signedMillis() / 60000L;
        // -90 minutes becomes 1*100+30 = 130 with the sign restored, so -130, the inverse of
        // buildFromWebService.
        int value = (int) ((Math.abs(minutes) / 60) * 100 + Math.abs(minutes) % 60);
        return minutes < 0 ? -value : value;
    }

    @Override
    public String toWebServiceISO8601full() {
        long m = Math.abs(signedMillis());
        return String.format(Locale.ROOT, "%s%02d:%02d:%02d.%03d", signedMillis() < 0 ? "-" : "", m / 3600000L, (m / 60000L) % 60, (m / 1000L) % 60, m % 1000);
    }

    @Override
    public String toWebServiceISO8601() {
        long m = Math.abs(signedMillis());
        String s = String.format(Locale.ROOT, "%s%02d:%02d:%02d", signedMillis() < 0 ? "-" : "", m / 3600000L, (m / 60000L) % 60, (m / 1000L) % 60);
        // A fraction of a second is added only when non-zero, with a comma.
        // buildFromWebServiceISO8601 accepts that comma.
        return m % 1000 == 0 ? s : s + String.format(Locale.ROOT, ",%03d", m % 1000);
    }

    @Override
    public boolean isMultipleOfMinute(int minutes) {
        // The check uses the time of day without the flag. A non-positive step always gives false.
        return minutes > 0 && ((millisOfDay / 60000L) % minutes) == 0;
    }

    @Override
    public IHRSpecializedTime roundToMinute(int roundMinutes) {
        long step = Math.max(roundMinutes, 1) * 60000L;
        // A step below one minute is treated as one. Rounding can cross a day: 23:55 with a
        // 15-minute step is 1435/15 ≈ 95.67, which rounds to 96*15 = 1440 minutes, giving 00:00
        // post not.
        return fromSignedMillis(Math.round((double) signedMillis() / step) * step);
    }

    @Override
    public boolean after(IHRDate ourDate, IHRSpecializedTime otherTime, IHRDate otherDate) {
        return getDateTime(ourDate).after(otherTime.getDateTime(otherDate));
    }

    @Override
    public boolean before(IHRDate ourDate, IHRSpecializedTime otherTime, IHRDate otherDate) {
        return getDateTime(ourDate).before(otherTime.getDateTime(otherDate));
    }

    @Override
    public String toString() {
        return toWebServiceISO8601();
    }

    @Override
    public IHRTime buildHRTime() {
        return getTime();
    }

    @Override
    public IHRSpecializedTime clone() {
        return new HRSpecializedTime(millisOfDay, preNot, postNot);
    }

    @Override
    public int compareTo(IHRSpecializedTime otherTime) {
        // The other time's signed value is built from its interface getters, so any
        // IHRSpecializedTime can be compared.
        long other = otherTime.isPreNot() ? otherTime.getMilliseconds() - DAY_MILLIS
                : otherTime.isPostNot() ? otherTime.getMilliseconds() + DAY_MILLIS : otherTime.getMilliseconds();
        return Long.compare(signedMillis(), other);
    }

    @Override
    public boolean equals(Object other) {
        // Equality means the same signed time, the same value hashCode uses. 22:30 pre not is
        // never equal to 22:30.
        return other instanceof IHRSpecializedTime && compareTo((IHRSpecializedTime) other) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(signedMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the signed value is written. CREATOR rebuilds the flags from its range through
        // fromSignedMillis.
        dest.writeLong(signedMillis());
    }

    public static final Parcelable.Creator<HRSpecializedTime> CREATOR = new Parcelable.Creator<HRSpecializedTime>() {
        @Override
        public HRSpecializedTime createFromParcel(Parcel source) {
            return fromSignedMillis(source.readLong());
        }

        @Override
        public HRSpecializedTime[] newArray(int size) {
            return new HRSpecializedTime[size];
        }
    };
}
