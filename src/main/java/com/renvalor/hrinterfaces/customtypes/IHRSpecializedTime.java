package com.renvalor.hrinterfaces.customtypes;

import android.os.Parcelable;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.datetime.ISpecializedTime;
import com.renvalor.commonprotobuf.CommonEnums;

/**
 * Comparable on the same type, so ordering is only defined between specialized times, not against
 * plain IHRTime values.
 */
public interface IHRSpecializedTime extends ISpecializedTime, Parcelable, Comparable<IHRSpecializedTime>
{
    /**
     * Inherit Documentation
     */
    @Override
    boolean equals(Object other);

    /**
     * Checks if this instance is the time instant 00:00 in AnyPlace GMT-12:00
     * Interface IHRSpecializedTime
     */
    boolean isZero();

    /**
     * Sets the instance "Specialized" flag for [Std..Pre]NotDayPositi so that it returns a negative time
     * We do not force the default rounding since this method can be used for Altion Mobile restore
     * operations where the stored value is in pure internal format
     * Interface IHRSpecializedTime
     * @param stampPosition the enum for stamp position
     */
    void setPrePostNot(CommonEnums.StampDayPosition stampPosition);

    /**
     * Sets the instance "Specialized" flag for [Std..Pre]NotDayPositi so that it returns a negative time
     * We do not force the default rounding since this method can be used for Altion Mobile restore
     * operations where the stored value is in pure internal format
     * Interface IHRSpecializedTime
     * @param isPreNot flag for pre not day position
     */
    void setPreNot(boolean isPreNot);

    /**
     * Sets the instance "Specialized" flag for [Std..Post]NotDayPositi so that it returns 24:xx or more
     * We do not force the default rounding since this method can be used for Altion Mobile restore
     * operations where the stored value is in pure internal format
     * Interface IHRSpecializedTime
     * @param isPostNot flag for post not day position
     */
    void setPostNot(boolean isPostNot);

    /**
     * Method that returns the HourOfDay as an int in AnyPlace GMT - XX:YY
     * The return value is always on the 0 through 23 range, no matter the true value considered. Hence
     * a time 25:00 it will return 1 as hour value.
     * Interface IHRSpecializedTime
     * @return the hour of day as int value
     */
    int getHour();

    /**
     * Method that returns the MinuteOfHour as an int in AnyPlace GMT - XX:YY
     * The return value is always on the 0 through 59 range, no matter the true value considered. Hence
     * a time XX:50.234 it will return 50 as minute value.
     * Interface IHRSpecializedTime
     * @return the minute of hour as int value
     */
    int getMinute();

    /**
     * Method that returns the MillisOfDay as a long in AnyPlace GMT - XX:YY:ZZ.AAA
     * The return value is always on the 0 through XX:YY:59.999 range, no matter the true value
     * considered. Hence a time 25:12:21.543 will return a long value to print 01:12:21.543
     * (expressed in milliseconds of course). This method is to be used only for very specific
     * purposes (e.g. to convert the time instance into other format for AppPlace methods consumption)
     * since does not genereally consider the overshooting of the day
     * Interface IHRSpecializedTime
     * @return the millis of day as long value
     */
    long getMilliseconds();

    /**
     * Returns a human friendly portrait of this object ready to use for UI representation
     * Interface IHRSpecializedTime
     * @return a string of the type 10:00 (very short), 10:00 or 25:10 (short)
     */
    @Deprecated
    String toShortString();

    /**
     * Extracts/prints the time instance in common internal format which might be saved to DB. It is not addressed any special ISOFormat.
     * @return the saved integer value
     */
    int toDbField();

    /**
     * Extracts/prints the time instance (HourOfDay, MinuteOfHour ...) as an Int value
     * Interface IHRSpecializedTime
     * @return the WebService integer value
     */
    int toWebService();

    /**
     * Returns a String that represents the Time (HH:mm:ss.sss) in a format that is exchanged with
     * WebServices by the serializer
     * NOTE - this function is not fully ISO as for instance the use of hour 24 is not allowed
     * Interface IHRSpecializedTime
     * @return the WebService readable full String value
     */
    String toWebServiceISO8601full();

    /**
     * Returns a String that represents the Time (HH:mm:ss[,nnn]) in a format that is exchanged with
     * WebServices by the serializer
     * NOTE - this function is not fully ISO as for instance the use of hour 24 is not allowed
     * Interface IHRSpecializedTime
     * @return the WebService readable String value
     */
    String toWebServiceISO8601();

    /**
     * Checks if the instance time is multiple of given minutes. Note: seconds and sub are ignored
     * Interface IHRSpecializedTime
     * @param minutes the minutes value
     * @return a boolean true time is multiple of given minutes, false otherwise
     */
    boolean isMultipleOfMinute(int minutes);

    /**
     * Returns a rounded puclic rappresentation of this HRTime instance
     * Interface IHRSpecializedTime
     * @param roundMinutes the number of minutes value
     * @return a IHRSpecializedTime instance rounded to minutes
     */
    IHRSpecializedTime roundToMinute(int roundMinutes);

    /**
     * Returns true if this stamp period happen after the given reference date, false otherwise.
     * The comparison is done at day level.
     * Interface IHRSpecializedTime
     * @param ourDate our date
     * @param otherTime time to compare
     * @param otherDate date of time to compare
     * @return a boolean true if our time is after given time, false otherwise.
     */
    boolean after(IHRDate ourDate, IHRSpecializedTime otherTime, IHRDate otherDate);

    /**
     * Returns true if this stamp period happen before the given reference date, false otherwise.
     * The comparison is done at day level.
     * Interface IHRSpecializedTime
     * @param ourDate our date
     * @param otherTime time to compare
     * @param otherDate date of time to compare
     * @return a boolean true if our time is before given time, false otherwise.
     */
    boolean before(IHRDate ourDate, IHRSpecializedTime otherTime, IHRDate otherDate);

    /**
     * Returns a String that represents the Time (HH:mm:ss[,nnn]) in a format that is exchanged with the server side engine
     * @return the WebService and DB readable String value */
    String toString();

    /**
     * Bridges to the plain time type, which has no pre/post not-day flags, so those flags are not
     * carried over.
     */
    @Deprecated
    IHRTime buildHRTime();

    /**
     * Narrows the return type to IHRSpecializedTime so callers get a copy without casting.
     */
    IHRSpecializedTime clone();

    /**
     * Inherit Documentation.
     */
    int compareTo(IHRSpecializedTime otherTime);
}
