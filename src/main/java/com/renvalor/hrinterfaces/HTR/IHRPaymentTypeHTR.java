package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A payment type of a company (cash, company card, ...).
 */
public interface IHRPaymentTypeHTR {

    HrHtrData.HTRPaymentTypeIdent getIdent();
}
