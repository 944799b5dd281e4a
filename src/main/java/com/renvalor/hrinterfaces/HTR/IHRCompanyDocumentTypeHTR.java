package com.renvalor.hrinterfaces.HTR;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.hrprotobuf.htr.HrHtrData;

/**
 * A document type (receipt, invoice, ...) of a company.
 */
public interface IHRCompanyDocumentTypeHTR extends IFilterableItem {

    /**
     * Protobuf key of the document type.
     */
    HrHtrData.HTRDocumentTypeIdent getIdent();
}
