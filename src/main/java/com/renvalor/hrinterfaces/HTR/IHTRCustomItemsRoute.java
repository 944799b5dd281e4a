package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A custom route item a travel may name.
 */
public interface IHTRCustomItemsRoute extends IFilterableItem {
}
