package com.renvalor.hrinterfaces.HTR;

import android.content.Context;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A company credit card and the payment type its transactions are paid with.
 */
public interface IHRCreditCardHTR {

    /**
     * The card's transactions are paid with this payment type.
     */
    IHRPaymentTypeHTR getPaymentType();

    /**
     * Protobuf key of the card.
     */
    HrHtrData.HTRCreditCardIdent getIdent();

    /** The card as the lists name it: its description, or its type and last digits. */
    String getShortDescription(Context context);

    /**
     * The circuit, which names the card when it has no description.
     */
    IHRCreditCardTypeHTR getCreditCardType();

    /** The card as its pickers show it: its masked number. */
    String getItemViewTitle(Context context);
}
