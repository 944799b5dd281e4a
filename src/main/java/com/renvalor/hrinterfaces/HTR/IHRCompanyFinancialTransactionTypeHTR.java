package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A financial transaction type of a company ("PC": card transactions of a travel).
 */
public interface IHRCompanyFinancialTransactionTypeHTR {

    /**
     * Protobuf key of the financial transaction type.
     */
    HrHtrData.HTRFinancialTransactionTypeIdent getIdent();
}
