/*
 * Downloads the HUT user configuration over a period, limited to the sections chosen by a bit
 * mask, and passes the response to ConfigTablesProcessorHUT. Both values are kept from
 * construction and handed to the web service client in runJob. The single job targets this class's
 * name.
 */
package com.renvalor.hrobjects.downloadws.units.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.math.BitMask;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.HUT.ConfigTablesProcessorHUT;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHUTGetUserConfigClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the HUT user config over a date range: one job whose answer
 * ConfigTablesProcessorHUT stores (the sections of the bit mask).
 */
public class HRduHUTGetUserConfig extends HRBaseDownloadUnit {

    public static final String JOB__HUT_USER_CONFIG_DOWNLOAD = "jobHUTUserConfigDownload";

    private final IHRDateRange dates;
    /**
     * Selects which configuration sections are requested. It is not part of the job's name or
     * target.
     */
    private final BitMask bitMask;

    public HRduHUTGetUserConfig(IHRDateRange dates, BitMask bitMask) {
        this.dates = dates;
        this.bitMask = bitMask;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HUT_USER_CONFIG_DOWNLOAD)
                        .onTarget(HRduHUTGetUserConfig.class.getName())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHUTGetUserConfigClient client = new HRwsHUTGetUserConfigClient(dates, bitMask);
        client.execute(errorInfo);
        // The job is marked changed only after a call with no error. The error info is attached in
        // every case.
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client.getResponseObject());
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return ConfigTablesProcessorHUT.class.getName();
    }
}
