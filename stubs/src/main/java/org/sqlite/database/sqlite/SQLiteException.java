/*
 * Stand-in for org.sqlite.database.sqlite.SQLiteException of the SQLite Android bindings, which
 * are not served as a library: a small replacement written for this project. It reports the
 * errors of android.database.sqlite under the bindings' exception type.
 */
package org.sqlite.database.sqlite;

import android.database.SQLException;

/**
 * An exception that indicates there was an error with SQL parsing or execution.
 */
public class SQLiteException extends SQLException {

    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }

    /**
     * wrap an error of the platform SQLite classes, keeping its message
     */
    static SQLiteException wrap(android.database.sqlite.SQLiteException e) {
        return new SQLiteException(e.getMessage(), e);
    }
}
