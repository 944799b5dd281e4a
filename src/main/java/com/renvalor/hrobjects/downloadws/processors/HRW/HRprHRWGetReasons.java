package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRDownloadQueueTask;
import com.renvalor.hrobjects.HRDownloadQueueTaskIdent;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsHRWGetReasonsParser;
import com.renvalor.hrobjects.ws.HRwsHRWGetReasonsResponse;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Stores the answer of the HRW reasons download with HRwsHRWGetReasonsParser; the first
 * download of the user (no sync level stored for the job yet) asks a resync from scratch.
 */
public class HRprHRWGetReasons extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        String user = ZPrefsContext.get().getSiteUsername();
        // A missing or zero sync level asks for a full resync. The lookup's errors go to a
        // throwaway collector and never fail the job.
        boolean resync = HRDownloadQueueTask.getSyncLevel(user, downloadJob.getJobName(), new errorInfo()) <= 0;
        // The parser writes in the run's sync context, so unwritten rows are purged only when
        // every job succeeds.
        new HRwsHRWGetReasonsParser(context, new HRDownloadQueueTaskIdent(downloadJob.getJobName(), resync), getExecutionUserId())
                .parseResponse((HRwsHRWGetReasonsResponse) downloadJob.readPayload(context), getSyncContext(), progressPublisher, storedErrorInfo);
    }
}
