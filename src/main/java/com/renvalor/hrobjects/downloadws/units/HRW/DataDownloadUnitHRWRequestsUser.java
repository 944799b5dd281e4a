/*
 * Download unit with a single job, jobHRWRequestsDownload, targeting the HRRequest table. The job
 * calls the HRW requests web service for the unit's period and the targets from getTargets. It
 * then stores the client object itself as payload for HRprHRWGetRequests. The approver subclass
 * overrides only getTargets.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRRequest;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.downloadws.processors.HRW.HRprHRWGetRequests;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetRequestsClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the user's workflow requests of a period: one job whose answer (the client,
 * with its period) HRprHRWGetRequests stores.
 */
public class DataDownloadUnitHRWRequestsUser extends HRBaseDownloadUnit {

    /**
     * This job name is the key under which HRBaseDownloadUnit keeps the sync level that decides
     * whether the job is cached.
     */
    public static final String JOB__HRW_REQUESTS_DOWNLOAD = "jobHRWRequestsDownload";

    /**
     * The period sent on every run; it is fixed at construction and shared with the approver
     * subclass through super.
     */
    private final IHRDateRange dates;

    public DataDownloadUnitHRWRequestsUser(IHRDateRange dates) {
        this.dates = dates;
    }

    /** null: the user's own requests. */
    protected HRTargetsHRW getTargets() {
        // The approver subclass returns its targets here; this class passes null to the client.
        return null;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HRW_REQUESTS_DOWNLOAD)
                        .onTarget(HRRequest.getTableNameSTATIC())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        // The client is built per run from getTargets and the period, so an override of getTargets
        // is used on each run.
        HRwsHRWGetRequestsClient client = new HRwsHRWGetRequestsClient(getTargets(), dates);
        client.execute(errorInfo);
        // The changed flag follows the call's outcome; a failed call reports no changes and
        // carries its error in the info set on the job.
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        // The payload is written without an isAllOk check, and it is the whole client rather than
        // its response payload, so a failed call still leaves a client in the job when a payload
        // is asked for.
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client);
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprHRWGetRequests.class.getName();
    }
}
