package com.renvalor.hrobjects.downloadws.processors.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.services.DmsQueueService;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.downloadws.units.ERM.UserImgDownloadUnit;

/**
 * Hands the user's image (DMS document) to the DMS download queue when the device does not hold
 * it, and wakes the queue.
 */
public class HRprERMUserImg extends HRBaseJobsProcessor {

    /**
     * Set when any job queued a document. The queue is woken once, after all jobs.
     */
    private boolean queued;

    /**
     * The DMS documents are in their own database: no transaction of the App database is needed.
     */
    @Override
    protected boolean isTransactionManaged() {
        return true;
    }

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        if (storedErrorInfo.isAllOk() && UserImgDownloadUnit.JOB__ERM_USER_IMG_DOWNLOAD.equals(downloadJob.getJobName())) {
            DmsDao dms = new DmsDao();
            // The payload is the DMS document id.
            dms.setId((Integer) downloadJob.readPayload(context));
            // A document not known yet is added to the queue as well.
            boolean known = dms.getByPrimaryKey(storedErrorInfo);
            // A known document that is already on the device is not queued again.
            if (storedErrorInfo.isAllOk() && (!known || !dms.checkDocumentAvailable())) {
                dms.markToDownload();
                queued = true;
            }
        }
    }

    @Override
    public void onPostProcessJobs(Context context, errorInfo storedErrorInfo) {
        // The queue is woken after the base's logging, and only when no job failed.
        super.onPostProcessJobs(context, storedErrorInfo);
        if (storedErrorInfo.isAllOk() && queued)
            DmsQueueService.wakeDownloadService(context, false);
    }
}
