package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A car model a mileage refund may name.
 */
public interface IHRCarModelHTR extends IFilterableItem {
}
