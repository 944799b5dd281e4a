package com.renvalor.hrinterfaces;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.zinterfaces.dms.IZDmsQueuedLinkDao;

/**
 * A queued upload of a document to the DMS, linked to the DAO that owns the document.
 */
public interface IHRDmsUploadQueueTask {

    /**
     * Loads the DAO the task points to; null when it cannot be found.
     */
    IZDmsQueuedLinkDao getDaoLink(errorInfo err_info);

    /**
     * Id of the DMS document to upload (a local draft id, negative, until it is sent).
     */
    int getDmsId();

    /**
     * User the upload is sent for, and the password encoded with ZPrefsContext.encodeV2.
     */
    String getUserName();

    /**
     * Holds the encoded form, not the clear text; use it only together with getUserName, as one
     * credential.
     */
    String getPassword();

    /**
     * Web application that receives the document.
     */
    HRWebApplication getWebApp();
}
