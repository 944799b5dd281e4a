package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Moves the document (DMS) tables of older installations out of the App database into the Doc
 * database: the stored documents and their upload queue.
 */
public class DbTableMoveDms extends DbTableMove {

    private static final String DMS_TABLE = "dms";
    /**
     * 15 columns, matching the 15 placeholders of the insert; adding a column here needs one more
     * "?" there.
     */
    private static final String DMS_COLUMNS = "id, title, mime_type, download_status, download_error, download_datetime, root_type, relative_path, download_order, doc_size, doc_lru, request_originator, inferred_datetime, doc_tag, is_payload_encrypted";

    private static final String UPLOAD_QUEUE_TABLE = "dms_upload_queue";
    /**
     * 9 columns, matching the 9 placeholders of the insert.
     */
    private static final String UPLOAD_QUEUE_COLUMNS = "row_id, user_name, password, webapp_value, priority_value, status_value, dao_class_name, dao_key, dms_id";

    public DbTableMoveDms() {
        // Set first: the addTable calls pass it as the destination database.
        dbID = DbID.Doc;

        addTable(dbID, DMS_TABLE);
        addSelect(DMS_TABLE, "select " + DMS_COLUMNS + " from " + DMS_TABLE);
        addInsert(DMS_TABLE, "replace into " + DMS_TABLE + "(" + DMS_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        addTable(dbID, UPLOAD_QUEUE_TABLE);
        addSelect(UPLOAD_QUEUE_TABLE, "select " + UPLOAD_QUEUE_COLUMNS + " from " + UPLOAD_QUEUE_TABLE);
        addInsert(UPLOAD_QUEUE_TABLE, "replace into " + UPLOAD_QUEUE_TABLE + "(" + UPLOAD_QUEUE_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?)");
    }

    /**
     * Nothing else refers to the moved tables in the App database.
     */
    @Override
    protected void execOtherActionOnApplicationDb(errorInfo error) {
    }
}
