package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.IHTRCreditCardTrans;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;

/**
 * A travel of an expense report, with its documents.
 */
public interface IHTRReportTravel extends IHTRLinkedTransactionObject, IHRBidirectionalErrors {

    /**
     * Holds the travel's documents, which hasUnderlyingErrors speaks about.
     */
    IHTRDocumentManagerContainer getDocumentManagerContainer();

    /**
     * The summary as the report lists show it.
     */
    IHTRReportTravelSummaryUI getSummary();

    /**
     * Null when the travel has no route on the device.
     */
    IHTRRoutePointMgr getRoutePointMgr();

    /**
     * Data beyond the route, such as range auto fill.
     */
    IHTRReportTravelAdditionalDataUI getAdditionalData();

    /**
     * Whether the travel's documents hold send errors.
     */
    boolean hasUnderlyingErrors();

    /** Links the card transaction to the travel; doSaveLinkedObject stores it. */
    void doAttachCreditCardTransaction(IHTRCreditCardTrans trans, errorInfo error);
}
