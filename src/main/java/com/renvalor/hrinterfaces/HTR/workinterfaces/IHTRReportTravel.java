package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;

/**
 * A travel of an expense report, with its documents.
 */
public interface IHTRReportTravel extends IHTRLinkedTransactionObject {

    IHTRDocumentManagerContainer getDocumentManagerContainer();

    IHTRReportTravelSummary getSummary();

    /** Links the card transaction to the travel; doSaveLinkedObject stores it. */
    void doAttachCreditCardTransaction(IHTRCreditCardTrans trans, errorInfo error);
}
