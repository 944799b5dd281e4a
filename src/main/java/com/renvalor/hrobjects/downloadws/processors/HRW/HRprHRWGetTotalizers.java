/*
 * Processes a finished totalizers download job. The job's payload is read back as the period
 * client that made the call. The JSON payload of that client's response, with the client's dates,
 * is then handed to HRWorkFlowAttendanceTotalizer together with the processor's sync context and
 * the shared error info.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceTotalizer;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsHRWGetPeriodClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

/**
 * Stores the answer of the totalizers download for its period (HRWorkFlowAttendanceTotalizer).
 */
public class HRprHRWGetTotalizers extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        // The cast requires the stored payload to be an HRwsHRWGetPeriodClient; any other type
        // throws ClassCastException out of this method.
        HRwsHRWGetPeriodClient client = (HRwsHRWGetPeriodClient) downloadJob.readPayload(context);
        HRWorkFlowAttendanceTotalizer.processWebServiceResponse(((ZWebServiceResponseJSON) client.getResponseObject()).getPayload(),
                client.getDates(), getSyncContext(), storedErrorInfo);
    }
}
