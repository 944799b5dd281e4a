package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceTotalizer;
import com.renvalor.hrobjects.downloadws.processors.HRW.HRprHRWGetTotalizers;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetTotalizersClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the user's totalizers of a period: one job whose answer (the client, with its
 * period) HRprHRWGetTotalizers stores.
 */
public class HRduHRWGetTotalizers extends HRBaseDownloadUnit {

    public static final String JOB__HRW_TOTALIZERS_DOWNLOAD = "jobHRWTotalizersDownload";

    private final IHRDateRange dates;

    public HRduHRWGetTotalizers(IHRDateRange dates) {
        this.dates = dates;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HRW_TOTALIZERS_DOWNLOAD)
                        .onTarget(HRWorkFlowAttendanceTotalizer.getTableNameSTATIC())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHRWGetTotalizersClient client = new HRwsHRWGetTotalizersClient(dates);
        client.execute(errorInfo);
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client);
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprHRWGetTotalizers.class.getName();
    }
}
