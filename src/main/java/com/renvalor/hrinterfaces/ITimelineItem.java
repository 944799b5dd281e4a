package com.renvalor.hrinterfaces;

/**
 * An item of a timeline (requests, anomalies, overtimes).
 */
public interface ITimelineItem {

    /**
     * @return true when the item's context actions (swipe buttons, menus) are disabled
     */
    boolean hasDisabledContextActions();
}
