/*
 * Fetches the HRW configuration for one period and hands its JSON payload to
 * ConfigTablesProcessorHRW. configureJobs declares a single job on the HRW user config table, with
 * the period as its "dateRangeKey" parameter. runJob calls the web service with the same period
 * and writes the payload when the job asks for it.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRUserConfigHRW;
import com.renvalor.hrobjects.downloadws.processors.HRW.ConfigTablesProcessorHRW;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetConfigClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the HRW configuration (job "GetConfigHRWJob", its period under "dateRangeKey"),
 * whose JSON answer ConfigTablesProcessorHRW stores.
 */
public class HRduHRWGetConfig extends HRBaseDownloadUnit {

    public static final String JOB__HRW_CONFIG_DOWNLOAD = "GetConfigHRWJob";

    /**
     * Period kept from construction. Both the job parameter and the web service call read this one
     * final field, so they describe the same range.
     */
    private final IHRDateRange dates;

    public HRduHRWGetConfig(IHRDateRange dates) {
        this.dates = dates;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HRW_CONFIG_DOWNLOAD)
                        .onTarget(HRUserConfigHRW.getTableNameSTATIC())
                        .withParameter("dateRangeKey", dates)
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHRWGetConfigClient client = new HRwsHRWGetConfigClient(dates);
        client.execute(errorInfo);
        // The job counts as changed only when the call reported no error. The error info is
        // attached to the job either way.
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, ((ZWebServiceResponseJSON) client.getResponseObject()).getPayload());
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return ConfigTablesProcessorHRW.class.getName();
    }
}
