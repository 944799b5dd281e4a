package com.renvalor.hrinterfaces.HTR;

/**
 * A company credit card and the payment type its transactions are paid with.
 */
public interface IHRCreditCardHTR {

    IHRPaymentTypeHTR getPaymentType();
}
