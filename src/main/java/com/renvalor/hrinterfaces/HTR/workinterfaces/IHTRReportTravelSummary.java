package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/**
 * What lists show of a travel of a report.
 */
public interface IHTRReportTravelSummary {

    IHRDateRange getDateTimeRange();

    IHTRRoutePointUI getDestinationPoint();

    String getItemViewTitle(Context context);

    String getItemViewSubtitle(Context context);
}
