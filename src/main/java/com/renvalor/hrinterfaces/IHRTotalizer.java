package com.renvalor.hrinterfaces;

import android.content.Context;

/**
 * A totalizer (balance) of an employee over a period, as the dashboards show it.
 */
public interface IHRTotalizer
{
    String getDescription();

    /**
     * Needs a Context to format the long value in the user's locale.
     */
    String getFormattedValueLong(Context context);
}
