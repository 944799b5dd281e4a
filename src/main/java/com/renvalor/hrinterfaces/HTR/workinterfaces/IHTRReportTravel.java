package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * A travel of an expense report, with its documents.
 */
public interface IHTRReportTravel extends IHTRLinkedTransactionObject {

    IHTRDocumentManagerContainer getDocumentManagerContainer();

    IHTRReportTravelSummary getSummary();
}
