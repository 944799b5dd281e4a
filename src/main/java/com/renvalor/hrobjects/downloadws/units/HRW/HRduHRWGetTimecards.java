/*
 * Downloads the HRW timecards in a single job with no parameters and passes the raw response
 * object to HRprHRWGetTimecards. configureJobs targets the class name. runJob builds a client with
 * no period or employee arguments, runs it, records the error info and writes the response when
 * the job asks for it. The approver and user timecard units extend this class without overriding
 * anything, so they run these same jobs.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.HRW.HRprHRWGetTimecards;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetTimecardsClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the HRW timecards (protobuf transport, feature hrwProtoTransport2): one job
 * whose answer HRprHRWGetTimecards stores.
 */
public class HRduHRWGetTimecards extends HRBaseDownloadUnit {

    public static final String JOB__HRW_TIMECARDS_DOWNLOAD = "jobHRWTimecardsDownload";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HRW_TIMECARDS_DOWNLOAD)
                        .onTarget(HRduHRWGetTimecards.class.getName())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHRWGetTimecardsClient client = new HRwsHRWGetTimecardsClient();
        client.execute(errorInfo);
        // A failed call leaves the job marked unchanged while still carrying the error info.
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client.getResponseObject());
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprHRWGetTimecards.class.getName();
    }
}
