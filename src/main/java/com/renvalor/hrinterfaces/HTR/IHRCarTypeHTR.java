package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A car type a mileage refund may name.
 */
public interface IHRCarTypeHTR extends IFilterableItem {
}
