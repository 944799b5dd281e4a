package com.renvalor.hrinterfaces.customtypes;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonprotobuf.CommonEnums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interfaccia che rappresenta una coppia DA/A
 */
public interface IHRStampPair {
    /**
     * Identica a getEndTime().compareTo(getStartTime())
     * @return value compatible to "a" in relation a+b=c
     */
    IHRInterval getDuration();

    /**
     * Ottiene l'orario di inizio intervallo
     * @return orario di inizio intervallo
     */
    IHRSpecializedTime getStartTime();

    /**
     * Ottiene l'orario di fine intervallo
     * @return orario di fine intervallo
     */
    IHRSpecializedTime getEndTime();

    /**
     * Checks if intersection of two couple of stam pair exists. The intersection is calculated on inclusive time.
     * Two stamp intervals [x,y] and [z,k] intersect if y=z or k=x.
     * Example: [10:10,11:20] [11:20,12:00] intersect
     * Interface IHRStampPair
     * @param dtThis the day of this range (needed to allow for intervals that overshoot/undershoot the shift data middle night hour)
     * @param otherCoupleOfStamppair a couple of stam pair to compare with
     * @param dtOther the day of otherCoupleOfStamppair range (needed to allow for intervals that overshoot/undershoot the shift data middle night hour)
     * @return value a boolean true if intersection exists, false in the other case
     */
    boolean intersect(IHRDate dtThis, IHRStampPair otherCoupleOfStamppair, IHRDate dtOther); // Starts <= stamp.Starts <= Ends
    /**
     * Unlike intersect, this takes no dates, so it cannot account for ranges that cross the
     * midnight boundary of their shift day.
     */
    boolean contains(IHRStampPair otherCoupleOfStamppair);  //il soggetto racchiude l'altro

    /**
     * Inherit Documentation
     */
    @Override
    boolean equals(Object other);

    /**
     * Handle post not day position depending on time value set.
     * If end time value is after 23:59 sets day position as post not.
     */
    @Deprecated
    void handlePostNot();

    /**
     * Handle pre/post not day position depending on the given stamp day position.
     *
     * @param stampDayPosition the stamp day position
     */
    void handlePrePostNot(CommonEnums.StampDayPosition stampDayPosition);

    /**
     * Handle pre/post not day position depending on time value set.
     * Called after DB restore.
     *
     * @param prePosition specify if enforce pre not day position on end time
     * @param postPosition specify if enforce post not day position on end time
     */
    void handlePrePostNot(boolean prePosition, boolean postPosition);

    /**
     * Checks if stampPair is in ascending order (strict)
     * Interface IHRStampPair
     * @return a boolean with the result
     */
    @Deprecated
    boolean isConsistent();

    /**
     * Checks if stampPair is in ascending order (strict by param)
     * Interface IHRStampPair
     * @param isStrict boolean to check
     * @return a boolean with the result
     */
    boolean isConsistent(boolean isStrict);

    /**
     * Inherit Documentation
     */
    @Override
    String toString();

    /**
     * Source retention only; callers can pass any int where a format behaviour is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FormatBehaviour {}

    /**
     * The two allowed FormatBehaviour values; 0 and other numbers are not defined here.
     */
    int FORMAT_BEHAVIOUR_SINGLE_LINE = 1;
    int FORMAT_BEHAVIOUR_MULTIPLE_LINES = 2;

    /**
     * Return a String that represents the StampPair in UI format. Within the string the start and the end time of the range are formatted
     * according to the current locale and the device format settings.
     * Note: Prefer to use {@link IDateTimeManager#getStampPairToString(IHRStampPair, String, boolean, Context)}, should be removed
     * Interface IHRStampPair
     * @param context an Activity/Application context to retrieve user settings
     * @return the String object
     */
    String toStringUI(Context context);

    /**
     * Returns a String representation of this stamp pair in a machine dependent format
     * Interface IHRStampPair
     * @param separator the separator to be used between the compact stamp pair elements
     * @return the String object
     */
    String toString(String separator);
}
