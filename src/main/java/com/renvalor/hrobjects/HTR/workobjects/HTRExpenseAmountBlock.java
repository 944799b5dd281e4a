package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrobjects.HRCurrency;
import com.renvalor.hrinterfaces.IHRCurrency;
import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseAmountBlockUI;
import com.renvalor.hrinterfaces.IReceiptRecognized;
import com.renvalor.hrobjects.R;

/**
 * The amount of a document in its currency and in the domestic currency of the company. The
 * domestic value follows the amount through the exchange rate (the user's one when set).
 */
public class HTRExpenseAmountBlock implements IHTRExpenseAmountBlockUI
{
    protected IHTRExpenseAmountBlockContainer container;
    HTRDocumentManager manager;

    public HTRExpenseAmountBlock(IHTRExpenseAmountBlockContainer container)
    {
        this.container = container;
        // Only a document provides a manager. Without one, currency lookups fall back to the id
        // and the domestic-currency check is skipped.
        if (container instanceof HTRDocumentDao)
            this.manager = ((HTRDocumentDao) container).getManager();
    }

    /**
     * A new document: no amount, rate 1.
     */
    void initialize_fields()
    {
        container.setAmount(0);
        container.setDomesticAmount(0);
        container.setExchangeRateAuto(1);
        // A user rate of 0 means none is set, so the automatic rate applies.
        container.setExchangeRateUser(0);
    }

    /**
     * A loaded document keeps its stored values.
     */
    void initialize_fields_data()
    {
    }

    private double getExchangeRate()
    {
        // A user rate above 0 wins, then an automatic rate above 0, else 1. E.g. user 0 and auto
        // 1.1 give 1.1.
        if (container.getExchangeRateUser() > 0)
            return container.getExchangeRateUser();
        return container.getExchangeRateAuto() > 0 ? container.getExchangeRateAuto() : 1;
    }

    @Override
    public double getAmountValue()
    {
        return container.getAmount();
    }

    @Override
    public void setAmountValue(double value)
    {
        container.setAmount(value);
        // The domestic amount is recomputed from the amount: 100 at rate 1.1 gives 110.
        container.setDomesticAmount(value * getExchangeRate());
        container.onAmountChanged();
    }

    public void setAmountDomesticValue(double value)
    {
        // Sets the domestic amount alone; the amount and the rates are left as they are.
        container.setDomesticAmount(value);
        container.onAmountChanged();
    }

    /**
     * Sets the currency; in the domestic currency the rate is 1.
     */
    @Override
    public void doSetAmountCurrencyId(String currency_id, errorInfo error)
    {
        container.setCurrencyId(currency_id);
        // Rates are reset only when the date is set and non-zero and the currency is the domestic
        // one of that date.
        if (manager != null && container.getDate() != null && !container.getDate().isZero()
                && StringUtilities.Equal(currency_id, manager.getDomesticCurrency(container.getDate()).getCurrencyId()))
        {
            container.setExchangeRateAuto(1);
            container.setExchangeRateUser(0);
        }
        // Recomputed in every case, so a currency change also refreshes the domestic amount.
        container.setDomesticAmount(container.getAmount() * getExchangeRate());
        container.onAmountChanged();
    }

    /**
     * True when the date is today: the exchange rate of the day is not known yet.
     */
    boolean validate_currency(IHRDate date, errorInfo error)
    {
        return date != null && date.isToday();
    }

    /**
     * The currency of the amount (as the module's currencies know it, else by its id only).
     */
    @Override
    public IHRCurrency getAmountCurrency()
    {
        IHRCurrency currency = manager != null && manager.config != null ? manager.config.getCurrency(container.getCurrencyId()) : null;
        return currency != null ? currency : HRCurrency.factoryCurrency(container.getCurrencyId());
    }

    void doSetFromReceiptRecognized(IReceiptRecognized recognized, errorInfo error)
    {
        // The amount is set before the currency, so the currency step recomputes the domestic
        // amount from the new amount.
        if (recognized.hasAmount())
            setAmountValue(recognized.getAmount());
        if (recognized.hasCurrency())
            doSetAmountCurrencyId(recognized.getCurrency().getCurrencyId(), error);
    }

    /**
     * A document needs an amount and a currency.
     */
    boolean validate(Context context, errorInfo error)
    {
        // A zero amount is refused just like a missing currency; the error carries tag 102.
        if (container.getAmount() == 0 || StringUtilities.isEmpty(container.getCurrencyId()))
        {
            errorItem item = new errorItem();
            item.setTag(102);
            item.setErrorType(IErrorItem.errorType.Validation);
            item.setNativeErrorMessageId(R.string.htr_document_amount_is_mandatory_error);
            error.addError(item);
            return false;
        }
        return true;
    }
}
