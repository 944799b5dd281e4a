/*
 * Processes a finished travels download: the job payload is cast to HRwsHTRGetDataTravelResponse
 * and parsed by HRwsHTRGetDataTravelParser, with the sync context, progress publisher and shared
 * error info.
 */
package com.renvalor.hrobjects.downloadws.processors.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsHTRGetDataTravelParser;
import com.renvalor.hrobjects.ws.HRwsHTRGetDataTravelResponse;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Stores the answer of the travels downloads (own travels and approver requests) with HRwsHTRGetDataTravelParser.
 */
public class HRprHTRGetDataTravel extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        // Besides the task ident built from the job name, the parser gets the id of the user the
        // processor runs for and the site username, which ZPrefsContext supplies at processing
        // time.
        new HRwsHTRGetDataTravelParser(new HRDownloadQueueTaskIdent(downloadJob.getJobName(), false), getExecutionUserId(), ZPrefsContext.get().getSiteUsername())
                .parseResponse((HRwsHTRGetDataTravelResponse) downloadJob.readPayload(context), getSyncContext(), progressPublisher, storedErrorInfo);
    }
}
