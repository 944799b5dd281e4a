package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.hrinterfaces.IHRCurrency;

/**
 * What lists show of an expense report.
 */
public interface IHTRReportSummaryUI {

    /**
     * 0 until the server numbers the report.
     */
    int getReportNumber();

    IHRYearMonth getReferenceMonth();

    /**
     * The context is needed to format the range for display.
     */
    String getFormattedDateRange(Context context);

    int getTravelsCount();

    /**
     * The total of the report's documents, in getCurrency().
     */
    double getTotalAmount();

    /**
     * The currency of getTotalAmount, used to format the total.
     */
    IHRCurrency getCurrency();
}
