package com.renvalor.hrinterfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.dms.IZDmsQueuedLinkDao;

/**
 * A queued upload of a document to the DMS, linked to the DAO that owns the document.
 */
public interface IHRDmsUploadQueueTask {

    /**
     * Loads the DAO the task points to; null when it cannot be found.
     */
    IZDmsQueuedLinkDao getDaoLink(errorInfo err_info);
}
