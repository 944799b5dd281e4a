/*
 * Shared engine for HRW downloads that differ only in job name, target table, servlet and
 * processor class, all fixed by the subclass constructor. configureJobs declares one job with that
 * name and target. runJob calls HRwsHRWGetPeriodClient with the servlet and the period, and
 * getProcessorName returns the stored class's name.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetPeriodClient;

import java.util.Collections;
import java.util.List;

/**
 * Base of the HRW download units of a period: one job on the target table, whose answer (the
 * client, with its period) the unit's processor stores.
 */
public abstract class HRduHRWPeriodDownloadUnit extends HRBaseDownloadUnit {

    private final IHRDateRange dates;
    private final String jobName;
    private final String target;
    private final String servletName;
    /**
     * Only the class's name is used, to tell the download framework which processor reads the
     * payload.
     */
    private final Class<?> processor;

    protected HRduHRWPeriodDownloadUnit(IHRDateRange dates, String jobName, String target, String servletName, Class<?> processor) {
        this.dates = dates;
        this.jobName = jobName;
        this.target = target;
        this.servletName = servletName;
        this.processor = processor;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(createDefaultJobBuilder().ofName(jobName).onTarget(target).build());
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHRWGetPeriodClient client = new HRwsHRWGetPeriodClient(servletName, dates);
        client.execute(errorInfo);
        // The job is marked changed only when the call reported no error.
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client);
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return processor.getName();
    }
}
