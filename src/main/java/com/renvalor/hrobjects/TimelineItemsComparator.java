package com.renvalor.hrobjects;

import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItem;

import java.util.Comparator;

/**
 * Orders workflow timeline items by their reference date and time (descending: newest first).
 */
public class TimelineItemsComparator implements Comparator<IHRWorkflowTimelineItem> {

    /**
     * True reverses the natural order, so the newest item comes first; false sorts oldest first.
     */
    private final boolean descending;

    public TimelineItemsComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(IHRWorkflowTimelineItem o1, IHRWorkflowTimelineItem o2) {
        // A null reference date on o1 throws; equal dates give 0 in both directions.
        final int result = o1.getTimelineDateTimeReference().compareTo(o2.getTimelineDateTimeReference());
        return descending ? -result : result;
    }
}
