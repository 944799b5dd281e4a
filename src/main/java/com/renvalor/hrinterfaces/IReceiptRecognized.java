package com.renvalor.hrinterfaces;

import com.renvalor.commoninterfaces.datetime.IHRDate;

/**
 * What the text recognition read from a receipt; each part may be missing.
 */
public interface IReceiptRecognized {

    boolean hasDate();

    IHRDate getDate();

    boolean hasAmount();

    /**
     * Meaningless unless hasAmount is true; a primitive double cannot signal a missing amount.
     */
    double getAmount();

    boolean hasCurrency();

    IHRCurrency getCurrency();

    boolean hasVat();

    String getVat();
}
