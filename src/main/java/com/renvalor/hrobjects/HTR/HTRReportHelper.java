package com.renvalor.hrobjects.HTR;

import android.content.Context;

/**
 * How report numbers are shown.
 */
public class HTRReportHelper
{
    /**
     * A report gets its number from the server: 0 until it is sent.
     */
    public static boolean withReportNumber(int report_number)
    {
        // Zero and negative numbers both mean no number.
        return report_number > 0;
    }

    public static String getFormattedTravelNumber(Context context, int report_number)
    {
        // For example, 42 gives "42" and 0 gives an empty string.
        return withReportNumber(report_number) ? String.valueOf(report_number) : "";
    }
}
