/*
 * Downloads the workflow info of a given set of requests and passes the response object to
 * HRprHRWGetWorkflowInfo. The request list is fixed at construction and sent to the web service in
 * runJob. The single job targets the request workflow info table.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRRequestIdentList;
import com.renvalor.hrobjects.HRW.HRRequestWorkFlowInfo;
import com.renvalor.hrobjects.downloadws.processors.HRW.HRprHRWGetWorkflowInfo;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetWorkflowInfoClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the workflow steps of some requests: one job, always run (the steps change
 * on the portal), whose answer HRprHRWGetWorkflowInfo stores.
 */
public class WorkFlowInfoDownloadUnit extends HRBaseDownloadUnit {

    public static final String JOB__HRW_WORKFLOW_INFO_DOWNLOAD = "jobHRWWorkflowInfoDownload";

    /**
     * Requests whose workflow info is asked for. The job itself carries no parameter, so this list
     * reaches the service only through the client.
     */
    private final IHRRequestIdentList requests;

    public WorkFlowInfoDownloadUnit(IHRRequestIdentList requests) {
        this.requests = requests;
        // Set in the constructor, so each instance bypasses the cache before any of its jobs is
        // configured or run.
        setIgnoreCache(true);
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HRW_WORKFLOW_INFO_DOWNLOAD)
                        .onTarget(HRRequestWorkFlowInfo.getTableNameSTATIC())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHRWGetWorkflowInfoClient client = new HRwsHRWGetWorkflowInfoClient(requests);
        client.execute(errorInfo);
        // The job is marked changed only when the call reported no error. The error info is
        // attached in every case.
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client.getResponseObject());
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprHRWGetWorkflowInfo.class.getName();
    }
}
