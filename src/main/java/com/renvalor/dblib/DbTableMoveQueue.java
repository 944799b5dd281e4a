package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Moves the task queue of older installations out of the App database into the Queue database.
 */
public class DbTableMoveQueue extends DbTableMove {

    private static final String QUEUE_TABLE = "hr_queue";
    /**
     * 10 columns, matching the 10 placeholders of the insert; adding a column here needs one more
     * "?" there.
     */
    private static final String QUEUE_COLUMNS = "row_id, task_type, status_value, priority_value, retries, last_run, last_info, user_name, password, webapp_value";

    public DbTableMoveQueue() {
        dbID = DbID.Queue;

        addTable(dbID, QUEUE_TABLE);
        addSelect(QUEUE_TABLE, "select " + QUEUE_COLUMNS + " from " + QUEUE_TABLE);
        // replace into lets a row already in the Queue database be overwritten instead of failing
        // the move.
        addInsert(QUEUE_TABLE, "replace into " + QUEUE_TABLE + "(" + QUEUE_COLUMNS + ") values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    }

    /**
     * Nothing else refers to the moved table in the App database.
     */
    @Override
    protected void execOtherActionOnApplicationDb(errorInfo error) {
    }
}
