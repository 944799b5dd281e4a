/*
 * Defines the row an expense amount editor reads and writes: its date, the amount and currency,
 * the domestic amount, an automatic and a user exchange rate, and a change callback.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDate;

/**
 * The row that holds the amount columns an HTRExpenseAmountBlock edits.
 */
public interface IHTRExpenseAmountBlockContainer
{
    IHRDate getDate();

    double getAmount();

    void setAmount(double value);

    String getCurrencyId();

    void setCurrencyId(String value);

    double getDomesticAmount();

    void setDomesticAmount(double value);

    double getExchangeRateAuto();

    void setExchangeRateAuto(double value);

    double getExchangeRateUser();

    void setExchangeRateUser(double value);

    void onAmountChanged();
}
