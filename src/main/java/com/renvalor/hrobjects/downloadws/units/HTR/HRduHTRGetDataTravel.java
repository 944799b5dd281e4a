/*
 * Downloads the user's travels for a date range, optionally limited to a travel list, and hands
 * the response to HRprHTRGetDataTravel. getServletName and getJobName are hooks that the approver
 * requests unit overrides to reuse this flow with another servlet and job name. runJob refreshes
 * the HTR configuration synchronously before the travel call.
 */
package com.renvalor.hrobjects.downloadws.units.HTR;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.downloadws.processors.HTR.HRprHTRGetDataTravel;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHTRGetDataTravelClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the user's travels of a date range (optionally of some travels only): one
 * job whose answer HRprHTRGetDataTravel stores.
 */
public class HRduHTRGetDataTravel extends HRBaseDownloadUnit {

    public static final String JOB__HTR_DATA_TRAVEL_DOWNLOAD = "jobHTRDataTravelDownload";

    private final IHRDateRange range;
    /**
     * Travel list forwarded to the client as given. Unlike the expense unit, there is no
     * constructor that omits it.
     */
    private final HTRTravelIdentList travels;

    public HRduHTRGetDataTravel(IHRDateRange range, HTRTravelIdentList travels) {
        this.range = range;
        this.travels = travels;
    }

    /**
     * Read by runJob when it builds the client.
     */
    protected String getServletName() {
        return HRwsHTRGetDataTravelClient.SERVLET_DATA;
    }

    protected String getJobName() {
        return JOB__HTR_DATA_TRAVEL_DOWNLOAD;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(getJobName())
                        .onTarget(getClass().getName())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        // Runs before the travel call so the stored configuration is refreshed first. Its errors
        // go to a separate error info and do not stop this job.
        HRduHTRGetConfig.runBefore(context, this, iProgressPublisher);
        HRwsHTRGetDataTravelClient client = new HRwsHTRGetDataTravelClient(getServletName(), range, travels);
        client.execute(errorInfo);
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client.getResponseObject());
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprHTRGetDataTravel.class.getName();
    }
}
