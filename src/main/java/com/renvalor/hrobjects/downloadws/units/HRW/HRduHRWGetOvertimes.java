package com.renvalor.hrobjects.downloadws.units.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.downloadws.processors.HRW.HRprHRWGetOvertimes;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;
import com.renvalor.hrobjects.ws.HRwsHRWGetOvertimesClient;

import java.util.Collections;
import java.util.List;

/**
 * Download unit of the overtimes of the user's employees of a period: one job whose answer (the
 * client, with its period) HRprHRWGetOvertimes stores.
 */
public class HRduHRWGetOvertimes extends HRBaseDownloadUnit {

    public static final String JOB__HRW_OVERTIMES_DOWNLOAD = "jobHRWOvertimesDownload";

    private final IHRDateRange dates;

    public HRduHRWGetOvertimes(IHRDateRange dates) {
        this.dates = dates;
    }

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__HRW_OVERTIMES_DOWNLOAD)
                        .onTarget(HRWorkFlowAttendanceOvertimes.getTableNameSTATIC())
                        .build()
        );
    }

    @Override
    public void setRequirements(IDownloadJob iDownloadJob) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob iDownloadJob, IProgressPublisher iProgressPublisher, errorInfo errorInfo) {
        HRwsHRWGetOvertimesClient client = new HRwsHRWGetOvertimesClient(dates);
        client.execute(errorInfo);
        iDownloadJob.setInfo(errorInfo).setHasChanges(errorInfo.isAllOk());
        if (iDownloadJob.shouldWritePayload())
            iDownloadJob.writePayload(context, client);
        return iDownloadJob;
    }

    @Override
    public String getProcessorName() {
        return HRprHRWGetOvertimes.class.getName();
    }
}
