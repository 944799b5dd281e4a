/*
 * Pairs two specialized times that may lie on the day before or after. It compares them as signed
 * milliseconds from the midnight of the pair's day, to work out durations, overlaps, containment
 * and order. handlePrePostNot changes the flags of the two times themselves, so the caller's own
 * objects are changed.
 */
package com.renvalor.hrobjects.customtypes;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;

import java.util.List;

/**
 * A from/to pair of specialized times (times that may lie on the day before or after).
 */
public class HRStampPair implements IHRStampPair {

    private static final long DAY_MILLIS = 24L * 3600000L;

    /**
     * The references are kept as given. handlePrePostNot therefore modifies objects the caller may
     * still hold.
     */
    private final IHRSpecializedTime startTime;
    private final IHRSpecializedTime endTime;

    public HRStampPair(IHRSpecializedTime startTime, IHRSpecializedTime endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** Milliseconds from the midnight of the pair's day (negative: day before). */
    private static long signed(IHRSpecializedTime t) {
        // For example, 22:00 pre not gives -7,200,000, and 06:00 gives 21,600,000.
        return t.getMilliseconds() + (t.isPreNot() ? -DAY_MILLIS : t.isPostNot() ? DAY_MILLIS : 0);
    }

    /**
     * @return true when two pairs of the list overlap (touching ends do not count)
     */
    public static boolean intersect(List<IHRStampPair> pairs) {
        // Each pair is checked against every later pair. The comparisons are strict, so
        // 08:00-12:00 and 12:00-13:00 do not overlap. An empty list or a single pair gives false.
        for (int i = 0; i < pairs.size(); i++)
            for (int j = i + 1; j < pairs.size(); j++)
                if (signed(pairs.get(i).getStartTime()) < signed(pairs.get(j).getEndTime())
                        && signed(pairs.get(j).getStartTime()) < signed(pairs.get(i).getEndTime()))
                    return true;
        return false;
    }

    @Override
    public IHRInterval getDuration() {
        // 22:00 pre not to 06:00 gives (21,600,000 - (-7,200,000)) / 60000 = 480 minutes. An end
        // before the start gives a negative duration.
        return HRInterval.buildFromDbField((signed(endTime) - signed(startTime)) / 60000L);
    }

    @Override
    public IHRSpecializedTime getStartTime() {
        return startTime;
    }

    @Override
    public IHRSpecializedTime getEndTime() {
        return endTime;
    }

    @Override
    public boolean intersect(IHRDate dtThis, IHRStampPair other, IHRDate dtOther) {
        // Unlike the static intersect, this one places each pair on its own date and counts
        // touching ends as overlapping.
        return !startTime.getDateTime(dtThis).after(other.getEndTime().getDateTime(dtOther))
                && !other.getStartTime().getDateTime(dtOther).after(endTime.getDateTime(dtThis));
    }

    @Override
    public boolean contains(IHRStampPair other) {
        return signed(startTime) <= signed(other.getStartTime()) && signed(other.getEndTime()) <= signed(endTime);
    }

    @Override
    public boolean equals(Object other) {
        // Times are compared with their own equals, which for HRSpecializedTime means the same
        // signed time.
        return other instanceof IHRStampPair && startTime.equals(((IHRStampPair) other).getStartTime())
                && endTime.equals(((IHRStampPair) other).getEndTime());
    }

    @Override
    public int hashCode() {
        return startTime.hashCode() * 31 + endTime.hashCode();
    }

    @Override
    @Deprecated
    public void handlePostNot() {
        handlePrePostNot(false, false);
    }

    @Override
    public void handlePrePostNot(CommonEnums.StampDayPosition stampDayPosition) {
        handlePrePostNot(stampDayPosition == CommonEnums.StampDayPosition.DayPositionPreNot,
                stampDayPosition == CommonEnums.StampDayPosition.DayPositionPostNot);
    }

    /**
     * The start takes the pre-not position; the end takes the post-not position, or the day
     * after when it would come before the start.
     */
    @Override
    public void handlePrePostNot(boolean prePosition, boolean postPosition) {
        startTime.setPreNot(prePosition);
        endTime.setPreNot(false);
        // For 22:00-06:00 with no positions, the end is earlier than the start, so it becomes
        // 06:00 post not. With prePosition, the end stays on the pair's day.
        endTime.setPostNot(postPosition || (!prePosition && endTime.getMilliseconds() < startTime.getMilliseconds()));
    }

    @Override
    @Deprecated
    public boolean isConsistent() {
        return isConsistent(true);
    }

    @Override
    public boolean isConsistent(boolean isStrict) {
        // Strict mode rejects an empty pair such as 08:00-08:00. Non-strict mode accepts it.
        return isStrict ? signed(startTime) < signed(endTime) : signed(startTime) <= signed(endTime);
    }

    @Override
    public String toString() {
        return toString("-");
    }

    @Override
    public String toStringUI(Context context) {
        return startTime.toShortString(context) + " - " + endTime.toShortString(context);
    }

    @Override
    public String toString(String separator) {
        // Each side is printed with toShortString, so times on the day before show a leading
        // minus, such as "-01:30-06:00".
        return startTime.toShortString() + separator + endTime.toShortString();
    }
}
