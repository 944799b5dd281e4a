/*
 * Processes a finished card transactions download: the job payload is cast to
 * HRwsHTRGetCreditCardTransResponse and parsed by HRwsHTRGetCreditCardTransParser with the sync
 * context, progress publisher and shared error info.
 */
package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsHTRGetCreditCardTransParser;
import com.renvalor.hrobjects.ws.HRwsHTRGetCreditCardTransResponse;

/**
 * Stores the answer of the card transactions download with HRwsHTRGetCreditCardTransParser.
 */
public class HRprHTRGetCreditCardTransactions extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        // A new parser is made for each job, identified by a task ident built from the job name
        // with false, so no parser state carries over between runs.
        new HRwsHTRGetCreditCardTransParser(new HRDownloadQueueTaskIdent(downloadJob.getJobName(), false))
                .parseResponse((HRwsHTRGetCreditCardTransResponse) downloadJob.readPayload(context), getSyncContext(), progressPublisher, storedErrorInfo);
    }
}
