/*
 * Downloads the HUT planning requests of a period that await the user, either as operator or as
 * approver, and passes the response to RequestsTablesProcessorHUT. The period and the operator
 * flag are fixed at construction. They reach the web service only through the client built in
 * runJob. The single job targets the HUT request workflow action table.
 */
package com.renvalor.hrobjects.downloadws.units.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HUT.HRRequestWorkflowActionHUT;
import com.renvalor.hrobjects.downloadws.processors.HUT.RequestsTablesProcessorHUT;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHUTGetRequestsClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the HUT planning requests of a period that await the user (as operator or as
 * approver): one job whose answer RequestsTablesProcessorHUT stores.
 */
public class HRduHUTGetRequests extends HRBaseDownloadUnit {

    public static final String JOB__HUT_REQUESTS_DOWNLOAD = "jobHUTRequestsDownload";

    private final IHRDateRange dates;
    /**
     * Chooses between the operator's and the approver's requests, and is passed to the client
     * unchanged.
     */
    private final boolean operator;

    public HRduHUTGetRequests(IHRDateRange dates, boolean operator) {
        this.dates = dates;
        this.operator = operator;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HUT_REQUESTS_DOWNLOAD)
                        .onTarget(HRRequestWorkflowActionHUT.getTableNameSTATIC())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHUTGetRequestsClient client = new HRwsHUTGetRequestsClient(dates, operator);
        client.execute(errorInfo);
        // The job is marked changed only when no error was reported.
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client.getResponseObject());
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return RequestsTablesProcessorHUT.class.getName();
    }
}
