/*
 * Download unit with a single job, GetConfigGTLJob, targeting the HREntity table. Running it calls
 * the GTL config web service and, on success, writes the response's JSON payload into the job.
 * ConfigTablesProcessorGTL, named by getProcessorName, stores that payload later.
 */
package com.renvalor.hrobjects.downloadws.units.GTL;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.GTL.HREntity;
import com.renvalor.hrobjects.downloadws.processors.GTL.ConfigTablesProcessorGTL;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsGTLGetConfigClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;
import java.util.List;

/**
 * Downloads the GTL configuration (the employees the user stamps for, the companies' entities) in
 * one job, stored by ConfigTablesProcessorGTL.
 */
public class HRduGTLGetConfig extends HRBaseDownloadUnit {

    public static final String JOB_NAME = "GetConfigGTLJob";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        // The HREntity table name becomes the job target that HRBaseDownloadUnit checks in
        // DbCacheManager to decide whether the job is cached.
        return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HREntity.getTableNameSTATIC()).build());
    }

    @Override
    public void setRequirements(IDownloadJob job) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo info) {
        // A new client is created and executed on every run; its outcome is recorded in info.
        HRwsGTLGetConfigClient ws = new HRwsGTLGetConfigClient();
        ws.execute(info);
        // The job is marked as changed whatever the call's outcome; the outcome itself travels in
        // the info set on the job.
        job.setInfo(info).setHasChanges(true);
        // The payload is written only when the call succeeded and the job asks for it, so a failed
        // call leaves no payload for the processor.
        if (info.isAllOk() && job.shouldWritePayload())
            job.writePayload(context, ((ZWebServiceResponseJSON) ws.getResponseObject()).getPayload());
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigTablesProcessorGTL.class.getName();
    }
}
