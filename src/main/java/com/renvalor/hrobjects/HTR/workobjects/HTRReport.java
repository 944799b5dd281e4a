package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsExpenseClient;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrobjects.HTR.HRCompanyConfigHTR;
import com.renvalor.hrobjects.HTR.HTRReportHead;

/**
 * An expense report of an employee: its head and its travels.
 */
public class HTRReport
{
    protected HTRReportHead head;
    protected IHRPersonInfo person_info;
    HRCompanyConfigHTR company_config;

    public HTRReport(HTRReportHead head, IHRPersonInfo person_info, HRCompanyConfigHTR company_config)
    {
        this.head = head;
        this.person_info = person_info;
        this.company_config = company_config;
    }

    /**
     * Only a report not yet sent for approval may change.
     */
    boolean allow_change_request()
    {
        return head.canUpdate() && head.isEditable();
    }

    public void SavePendingObjects(errorInfo error)
    {
        head.doReplace(error);
    }

    /**
     * The approver's decision on the report (approved or rejected): stored on the head and queued
     * for HRwsHTRAdvanceRequestsExpenseClient.
     */
    public void doApproverDecide(boolean approve, errorInfo error)
    {
        head.setStatus((approve ? IHRRequest.RequestStatus.Approved : IHRRequest.RequestStatus.Rejected).getAppCode());
        head.setLocalStatusUpdate();
        head.doReplace(error);
        if (!error.isAllOk())
            return;
        HRwsHTRAdvanceRequestsExpenseClient client = new HRwsHTRAdvanceRequestsExpenseClient();
        client.PrepareCall(null, error);
        if (error.isAllOk())
            client.QueueWebserviceTask(error);
    }

    public IHRPersonInfo getPersonInfo()
    {
        return person_info;
    }

    public HTRReportHead getSummary()
    {
        return head;
    }
}
