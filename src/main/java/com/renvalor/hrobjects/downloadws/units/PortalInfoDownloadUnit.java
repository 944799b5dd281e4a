/*
 * Downloads the portal info in one job and passes the response to PortalInfoProcessor. runJob does
 * the work only for that job name, and only if the error info does not already record a failure.
 * Otherwise the job is returned untouched.
 */
package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.downloadws.processors.PortalInfoProcessor;
import com.renvalor.hrobjects.ws.HRwsERMGetPortalInfo;

import java.util.Collections;
import java.util.List;

/**
 * Downloads the portal info (languages, web apps, customer and license ids); PortalInfoProcessor
 * stores it and then registers the notify token.
 */
public class PortalInfoDownloadUnit extends HRBaseDownloadUnit {

    public static final String PORTAL_INFO_JOB_NAME = "PortalInfoJob";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(PORTAL_INFO_JOB_NAME)
                        .onTarget(PortalInfoDownloadUnit.class.getName())
                        .build());
    }

    @Override
    public void setRequirements(IDownloadJob job) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo info) {
        // Skips the call when the error info already carries a failure or the job has another
        // name.
        if (info.isAllOk() && PORTAL_INFO_JOB_NAME.equals(job.getJobName())) {
            progressPublisher.publishProgressInfo(R.string.erm_portal_info_data_downloading);

            HRwsERMGetPortalInfo ws = new HRwsERMGetPortalInfo();
            ws.execute(info);
            // Unlike the other units, this one marks the job changed whether or not the call
            // succeeded.
            job.setInfo(info).setHasChanges(true);
            if (job.shouldWritePayload())
                job.writePayload(context, ws.getResponseObject());
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return PortalInfoProcessor.class.getName();
    }
}
