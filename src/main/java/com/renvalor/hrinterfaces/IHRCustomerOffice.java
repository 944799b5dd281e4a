package com.renvalor.hrinterfaces;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * An office of a customer of the company (a travel destination).
 */
public interface IHRCustomerOffice {

    /**
     * Ident of the office, in the type the HTR protobuf data uses.
     */
    HrHtrData.HTRCustomerOfficeIdent getIdent();
}
