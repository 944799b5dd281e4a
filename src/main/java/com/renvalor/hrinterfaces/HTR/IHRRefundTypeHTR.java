package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A kind of mileage refund.
 */
public interface IHRRefundTypeHTR extends IFilterableItem {
}
