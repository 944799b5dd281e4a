package com.renvalor.hrobjects.downloadws.units.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HTR.workobjects.HTRReportIdentList;
import com.renvalor.hrobjects.ws.HRwsHTRGetDataExpenseClient;

/**
 * Download unit of the expense requests waiting for the approver (optionally of some reports
 * only): the expense data download of the approver's servlet.
 */
public class HRduHTRGetRequestsExpense extends HRduHTRGetDataExpense {

    public static final String JOB__HTR_REQUESTS_EXPENSE_DOWNLOAD = "jobHTRRequestsExpenseDownload";

    public HRduHTRGetRequestsExpense(IHRDateRange range, HTRReportIdentList reports) {
        super(range, reports);
    }

    /**
     * Only the servlet and job name change; the configuration still runs first and
     * HRprHTRGetDataExpense stores the answer.
     */
    @Override
    protected String getServletName() {
        return HRwsHTRGetDataExpenseClient.SERVLET_REQUESTS;
    }

    @Override
    protected String getJobName() {
        return JOB__HTR_REQUESTS_EXPENSE_DOWNLOAD;
    }
}
