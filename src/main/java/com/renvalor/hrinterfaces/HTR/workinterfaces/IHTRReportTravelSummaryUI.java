package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.zinterfaces.dms.IZDms;

import java.util.List;

/**
 * What lists show of a travel of a report.
 */
public interface IHTRReportTravelSummaryUI {

    /**
     * The dates the travel spans; getFormattedDateRange gives their display text.
     */
    IHRDateRange getDateTimeRange();

    String getFormattedDateRange(Context context);

    IHTRRoutePointUI getDestinationPoint();

    /**
     * Title and subtitle of the travel's list row.
     */
    String getItemViewTitle(Context context);

    String getItemViewSubtitle(Context context);

    /**
     * The attachments of the travel's documents.
     */
    List<IZDms> getAllContainedAttachments();

    /**
     * The total of the travel's documents, in getCurrency().
     */
    double getTotalAmount();

    /**
     * The currency of getTotalAmount.
     */
    IHRCurrency getCurrency();
}
