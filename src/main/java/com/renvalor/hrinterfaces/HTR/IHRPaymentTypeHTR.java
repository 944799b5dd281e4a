package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A payment type of a company (cash, company card, ...).
 */
public interface IHRPaymentTypeHTR extends IFilterableItem {

    /**
     * Protobuf key of the payment type.
     */
    HrHtrData.HTRPaymentTypeIdent getIdent();
}
