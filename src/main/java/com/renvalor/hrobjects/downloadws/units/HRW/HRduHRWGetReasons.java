/*
 * Downloads the HRW reasons in a single job and passes the raw response object to
 * HRprHRWGetReasons. The job has no parameters and the client is built with no arguments, so every
 * run makes the same request.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.HRW.HRprHRWGetReasons;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetReasonsClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the HRW reasons (protobuf transport, feature hrwProtoTransport1): one job
 * whose answer HRprHRWGetReasons stores.
 */
public class HRduHRWGetReasons extends HRBaseDownloadUnit {

    public static final String JOB__HRW_REASONS_DOWNLOAD = "jobHRWReasonsDownload";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HRW_REASONS_DOWNLOAD)
                        .onTarget(HRduHRWGetReasons.class.getName())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHRWGetReasonsClient client = new HRwsHRWGetReasonsClient();
        client.execute(errorInfo);
        // setHasChanges follows isAllOk, so a failed call leaves the job unchanged while still
        // carrying the error info.
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client.getResponseObject());
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprHRWGetReasons.class.getName();
    }
}
