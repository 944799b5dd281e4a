package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.zinterfaces.dms.IZDms;

/**
 * The summary of a travel as the lists and the summary screen show it.
 */
public interface IHTRTravelSummaryUI {

    IHTRRoutePointUI getDestinationPoint();

    /**
     * Display text of the dates for a travel in progress; needs a context to build it.
     */
    String getFormattedDateRangeInProgress(Context context);

    /**
     * True when the services of the travel are loaded, not only counted.
     */
    boolean hasFullDetailData();

    /**
     * The travel's main DMS document, null when it has none.
     */
    IZDms getDmsDocument();
}
