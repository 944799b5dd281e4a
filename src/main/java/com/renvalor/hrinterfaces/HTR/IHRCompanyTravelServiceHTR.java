package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A kind of travel service the company books (ticket, hotel, car rental).
 */
public interface IHRCompanyTravelServiceHTR extends IFilterableItem {

}
