/*
 * Download unit with one job, GetConfigHAUJob, targeting the HAU user config table. Running it
 * calls the HAU config web service for the date range given at construction. On success it writes
 * the response's JSON payload into the job for ConfigTablesProcessorHAU.
 */
package com.renvalor.hrobjects.downloadws.units.HAU;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HAU.HRUserConfigHAU;
import com.renvalor.hrobjects.downloadws.processors.HAU.ConfigTablesProcessorHAU;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHAUGetConfigClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;
import java.util.List;

/**
 * Downloads the HAU configuration (the user's profile and reporting types) with the audit data of
 * the dates (surveys, actions, reportings) in one job, stored by ConfigTablesProcessorHAU.
 */
public class HRduHAUGetConfig extends HRBaseDownloadUnit {

    public static final String JOB_NAME = "GetConfigHAUJob";

    /**
     * The period sent with every run of this unit; it is fixed at construction, so a different
     * range needs a new unit.
     */
    private final IHRDateRange dates;

    public HRduHAUGetConfig(IHRDateRange dates) {
        this.dates = dates;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(createDefaultJobBuilder().ofName(JOB_NAME).onTarget(HRUserConfigHAU.getTableNameSTATIC()).build());
    }

    @Override
    public void setRequirements(IDownloadJob job) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo info) {
        // A new client per run, built with the unit's dates.
        HRwsHAUGetConfigClient ws = new HRwsHAUGetConfigClient(dates);
        ws.execute(info);
        // The changed flag follows the call's outcome, so a failed call reports no changes and
        // carries its error through setInfo.
        job.setInfo(info).setHasChanges(info.isAllOk());
        // Both the success check and shouldWritePayload guard the write, so the cast of the
        // response object happens only after a successful call.
        if (info.isAllOk() && job.shouldWritePayload())
            job.writePayload(context, ((ZWebServiceResponseJSON) ws.getResponseObject()).getPayload());
        return job;
    }

    @Override
    public String getProcessorName() {
        return ConfigTablesProcessorHAU.class.getName();
    }
}
