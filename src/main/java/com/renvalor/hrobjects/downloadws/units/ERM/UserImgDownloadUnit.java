package com.renvalor.hrobjects.downloadws.units.ERM;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.downloadws.processors.ERM.HRprERMUserImg;
import com.renvalor.hrobjects.downloadws.units.HRBaseDownloadUnit;

import java.util.Collections;
import java.util.List;

/**
 * Downloads the user's image (a DMS document whose id comes with the user info): the job finds the
 * image id of the user, the processor hands the document to the DMS download queue.
 */
public class UserImgDownloadUnit extends HRBaseDownloadUnit {

    public static final String JOB__ERM_USER_IMG_DOWNLOAD = "jobERMUserImgDownload";

    @Override
    public List<IDownloadJob> configureJobs(Context context) {
        // Always run: the image may have been removed from the device since the last download.
        return Collections.singletonList(
                createDefaultJobBuilder()
                        .ofName(JOB__ERM_USER_IMG_DOWNLOAD)
                        .onTarget(DmsDao.getTableNameSTATIC(), true)
                        .build());
    }

    @Override
    public void setRequirements(IDownloadJob job) {
    }

    @Override
    public IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo info) {
        if (info.isAllOk() && JOB__ERM_USER_IMG_DOWNLOAD.equals(job.getJobName())) {
            // When the user is not found, the image id is 0. An id of 0 counts as no changes, so
            // no payload is written.
            HRUser user = HRUser.getUserByName(getUserName(), info);
            int imgDmsId = (user != null) ? user.getImgDmsId() : 0;
            // The processor gets only the DMS id as payload, and it hands the document on to the
            // DMS queue.
            job.setInfo(info).setHasChanges(imgDmsId > 0);
            if (job.shouldWritePayload())
                job.writePayload(context, imgDmsId);
        }
        return job;
    }

    @Override
    public String getProcessorName() {
        return HRprERMUserImg.class.getName();
    }
}
