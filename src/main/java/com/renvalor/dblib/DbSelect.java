/*
 * Single-row select that opens the query and moves to its first row.
 */
package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

import org.sqlite.database.sqlite.SQLiteException;

@SuppressWarnings("unused")
public class DbSelect extends DbBaseQuery {
    public boolean select(errorInfo info) {
        boolean rc = false;

        try {
            if (open(info)) {

                // With no row the cursor is closed here, so callers close it only after a true
                // result.
                if (currentCursor.moveToNext()) {
                    rc = true;
                } else {
                    currentCursor.close();
                }

            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        }

        return rc;
    }
}
