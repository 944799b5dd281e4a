package com.renvalor.zinterfaces.dms;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A DAO row that owns documents in the DMS upload queue. The queue stores the class name and the
 * key of the row, so the row can be reloaded when its upload runs.
 */
public interface IZDmsQueuedLinkDao {

    /**
     * Key that identifies this row in the queue.
     */
    String getQueueKey();

    /**
     * Fully qualified class name used to recreate the DAO through its no-argument constructor.
     */
    String getQueueClassName();

    /**
     * Id of the DMS document linked to this row.
     */
    int getDmsId();

    /**
     * The link to the DMS document; HandleWebServiceIdChange replaces it when the local draft id
     * becomes the server's id after upload.
     */
    void setDmsId(int dms_id);

    /**
     * Loads this DAO from a key produced by getQueueKey; false when no row matches.
     */
    boolean getByQueueKey(String key, errorInfo err_info);

    /**
     * After an upload: moves the row and its DMS document from the local draft id to the id the
     * server assigned.
     */
    void HandleWebServiceIdChange(int old_ws_id, int new_ws_id, errorInfo err_info);

    /**
     * Identity of the row in the send queue.
     */
    String getServiceQueueId();

    /**
     * True while an upload of this row waits in the queue.
     */
    boolean isServiceQueued();
}
