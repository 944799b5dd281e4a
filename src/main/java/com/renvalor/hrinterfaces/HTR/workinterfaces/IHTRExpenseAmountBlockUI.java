package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.hrinterfaces.IHRCurrency;
import com.renvalor.commonobjects.error.errorInfo;

/**
 * The amount of a document and its currency.
 */
public interface IHTRExpenseAmountBlockUI {

    double getAmountValue();

    void setAmountValue(double value);

    /**
     * The currency is set by its id, and failures are reported through error.
     */
    void doSetAmountCurrencyId(String currency_id, errorInfo error);

    IHRCurrency getAmountCurrency();
}
