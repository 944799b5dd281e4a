/*
 * Query that walks a result cursor row by row or jumps to a given row, turning each cursor move
 * into a Ready or AtEnd status.
 */
package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

import org.sqlite.database.sqlite.SQLiteException;

@SuppressWarnings("unused")
public class DbQuery extends DbBaseQuery {
    public enum QueryStatus {
        Ready,
        AtEnd
    }

    /**
     * AtEnd covers a finished cursor, a closed cursor and an SQLiteException alike; only info
     * tells them apart. The cursor is not checked for null here.
     */
    public QueryStatus ReadNext(errorInfo info) {
        QueryStatus rc = QueryStatus.AtEnd;
        try {
            if (!currentCursor.isClosed() && currentCursor.moveToNext()) {
                rc = QueryStatus.Ready;
            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Returns null when no cursor exists or it is closed.
     */
    public String[] getColumnNames() {
        String[] names = null;
        if (currentCursor != null && !currentCursor.isClosed()) {
            names = currentCursor.getColumnNames();
        }
        return names;
    }

    /**
     * An out-of-range position makes moveToPosition fail and gives AtEnd.
     */
    public QueryStatus ReadPosition(int position, errorInfo info) {
        QueryStatus rc = QueryStatus.AtEnd;
        try {
            if (!currentCursor.isClosed() && currentCursor.moveToPosition(position)) {
                rc = QueryStatus.Ready;
            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        }
        return rc;
    }
}
