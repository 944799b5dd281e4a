package com.renvalor.hrinterfaces.HTR;

import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A known supplier, whose data fills the invoice head of a document.
 */
public interface IHRSuppliersHTR {

    /**
     * The supplier block that fills the invoice head of a document.
     */
    HrHtrData.HTRSupplierBlock getData();
}
