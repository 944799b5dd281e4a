/*
 * Processes a finished expense data download: the job payload is cast to
 * HRwsHTRGetDataExpenseResponse and parsed by HRwsHTRGetDataExpenseParser with the sync context,
 * progress publisher and shared error info.
 */
package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsHTRGetDataExpenseParser;
import com.renvalor.hrobjects.ws.HRwsHTRGetDataExpenseResponse;

/**
 * Stores the answer of the expense data download with HRwsHTRGetDataExpenseParser.
 */
public class HRprHTRGetDataExpense extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        // The payload must be an HRwsHTRGetDataExpenseResponse; any other stored type fails the
        // cast with ClassCastException.
        new HRwsHTRGetDataExpenseParser(new HRDownloadQueueTaskIdent(downloadJob.getJobName(), false))
                .parseResponse((HRwsHTRGetDataExpenseResponse) downloadJob.readPayload(context), getSyncContext(), progressPublisher, storedErrorInfo);
    }
}
