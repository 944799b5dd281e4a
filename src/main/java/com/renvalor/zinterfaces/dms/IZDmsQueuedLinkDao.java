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
     * Loads this DAO from a key produced by getQueueKey; false when no row matches.
     */
    boolean getByQueueKey(String key, errorInfo err_info);
}
