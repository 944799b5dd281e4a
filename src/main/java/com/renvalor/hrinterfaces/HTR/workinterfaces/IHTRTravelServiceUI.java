package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;

/**
 * What the screens show of a travel service: its kind, its dates and its description.
 */
public interface IHTRTravelServiceUI {

    /**
     * The kind of service, such as a ticket, hotel or car rental.
     */
    IHRCompanyTravelServiceHTR getService();

    /**
     * The service's dates as display text.
     */
    String getIntervalDescription(Context context);

    String getDescription(Context context);
}
