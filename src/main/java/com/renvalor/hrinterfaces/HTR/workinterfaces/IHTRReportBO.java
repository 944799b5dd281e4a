package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hrinterfaces.IHRRequest;

import java.util.List;

/**
 * An expense report as the reports list shows it: its summary, its status and its send errors.
 */
public interface IHTRReportBO extends IHRBidirectionalErrors {

    IHTRReportSummaryUI getSummary();

    /**
     * This is a wildcard list, so it can be read as travels but nothing can be added to it.
     */
    List<? extends IHTRReportTravel> getTravels();

    IHRRequest.RequestStatus getRequestStatus();

    String getRequestStatusDescription(Context context);

    boolean isStatusVisible();

    /**
     * Count of problems currently recorded for the report.
     */
    int getErrorsCount();

    /**
     * Whether the list names the report's employee (the approver's reports).
     */
    boolean showPersonInfo();

    /**
     * Title naming the employee, for lists where showPersonInfo is true.
     */
    String getPersonInfoViewTitle(Context context);
}
