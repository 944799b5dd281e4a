/*
 * Processes a finished workflow info download job: the payload read back from the job is cast to a
 * JSON web-service response, and its JSON payload goes to HRRequestWorkFlowInfo with the sync
 * context and the shared error info.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRRequestWorkFlowInfo;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Stores the answer of the workflow steps download (HRRequestWorkFlowInfo).
 */
public class HRprHRWGetWorkflowInfo extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        // Here the stored payload is the response object itself, not the client that produced it.
        HRRequestWorkFlowInfo.processWebServiceResponse(((ZWebServiceResponseJSON) downloadJob.readPayload(context)).getPayload(),
                getSyncContext(), storedErrorInfo);
    }
}
