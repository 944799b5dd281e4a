package com.renvalor.hrinterfaces;

import android.content.Context;

/**
 * A currency: its id and how amounts in it are written.
 */
public interface IHRCurrency {

    String getCurrencyId();

    String getFormattedValue(double value);

    String getFormattedValueWithSymbolOrId(Context context, double value);

    /**
     * Number of decimal places that amounts in this currency are written with.
     */
    int getDecimals();

    String getItemViewTitle(Context context);
}
