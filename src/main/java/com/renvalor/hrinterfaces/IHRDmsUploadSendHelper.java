package com.renvalor.hrinterfaces;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Sender of one queued DMS upload (a row of the DMS upload queue) to its web application's
 * servlet; HRDmsUploadQueueService finds it by the task's web application through
 * HRQueueableSendHelperFactory.
 */
public interface IHRDmsUploadSendHelper {

    /**
     * Uploads the document of the task (task.getDaoLink: the owner row and its DMS id) with the
     * task's user. On success the owner row and the DMS entry take the id the portal assigned
     * (IZDmsQueuedLinkDao.HandleWebServiceIdChange). Errors that can be retried (network, portal
     * not reachable) are of type Communication.
     */
    void uploadDocument(IHRDmsUploadQueueTask task, errorInfo error);

    /**
     * True when the upload may run in demo mode.
     */
    boolean allowedInDemoMode();

    /**
     * Name of the upload shown to the user.
     */
    String getDescription(Context context);
}
