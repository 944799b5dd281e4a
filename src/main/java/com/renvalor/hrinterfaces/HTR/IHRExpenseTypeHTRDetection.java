package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A route an expense type with detection offers for its mileage refunds, with its distance.
 */
public interface IHRExpenseTypeHTRDetection extends IFilterableItem {

    /**
     * The route's distance, kept as a double so fractions are not lost.
     */
    double getDistance();
}
