package com.renvalor.hrinterfaces.HTR;

/**
 * A type (circuit) of company credit cards.
 */
public interface IHRCreditCardTypeHTR {

    /**
     * The circuit's name, as the card descriptions use it.
     */
    String getDescription();
}
