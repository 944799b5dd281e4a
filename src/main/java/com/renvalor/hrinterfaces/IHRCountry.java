package com.renvalor.hrinterfaces;

/**
 * A country, as receipts and suppliers refer to it.
 */
public interface IHRCountry {

    /**
     * The country's id, the value receipts and suppliers refer to.
     */
    String getCountryId();
}
