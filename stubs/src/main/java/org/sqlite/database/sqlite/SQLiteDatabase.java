/*
 * Stand-in for org.sqlite.database.sqlite.SQLiteDatabase of the SQLite Android bindings, which
 * are not served as a library: a small replacement written for this project. It hands its work
 * on to android.database.sqlite.SQLiteDatabase, with the members the project calls. The bindings'
 * "key" URI parameter (database encryption) has no counterpart there and is not applied.
 */
package org.sqlite.database.sqlite;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.util.Log;

/**
 * A connection to an SQLite database file.
 */
public final class SQLiteDatabase {

    private static final String TAG = "SQLiteDatabase";

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Open the database given as a plain path or as a "file:" URI. The flags are the
     * android.database.sqlite ones (same values as in the bindings).
     *
     * @param path    database path or file URI
     * @param factory cursor factory, or null for the default
     * @param flags   open flags
     * @return the open database
     * @throws SQLiteException if the database cannot be opened
     */
    public static SQLiteDatabase openDatabase(String path,
                                              android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                                              int flags) {
        String file = path;
        if (path != null && path.startsWith("file:")) {
            Uri uri = Uri.parse(path);
            // Only the path of a file: URI is kept. This stub drops every query parameter, while
            // the bindings hand the URI itself to SQLite, which applies its parameters.
            file = uri.getPath();
            String key = uri.getQueryParameter("key");
            if (key != null && !key.isEmpty()) {
                Log.w(TAG, "encryption key given for " + file + ": encryption is not supported, opening as plain database.");
            }
        }
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(file, factory, flags));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    public int getVersion() {
        try {
            return db.getVersion();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    public void setVersion(int version) {
        try {
            db.setVersion(version);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    public void beginTransaction() {
        try {
            db.beginTransaction();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        try {
            db.endTransaction();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    /**
     * execute a single SQL statement that returns no data
     */
    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    /**
     * run a query; errors met while moving on the returned cursor are SQLiteException too
     *
     * @param sql           the select text
     * @param selectionArgs values of the ? parameters, or null
     * @return the cursor, positioned before the first row
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            // moveToLast, moveToPrevious and move go straight to the wrapped cursor, so their
            // errors keep the android type.
            return new ExceptionTranslatingCursor(db.rawQuery(sql, selectionArgs));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    /**
     * compile a statement for repeated execution
     */
    public SQLiteStatement compileStatement(String sql) {
        try {
            return new SQLiteStatement(db.compileStatement(sql));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    /**
     * Cursor whose row moves (which run the query) report errors as this package's
     * SQLiteException.
     */
    private static final class ExceptionTranslatingCursor extends CursorWrapper {

        ExceptionTranslatingCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public int getCount() {
            try {
                return super.getCount();
            } catch (android.database.sqlite.SQLiteException e) {
                throw SQLiteException.wrap(e);
            }
        }

        @Override
        public boolean moveToPosition(int position) {
            try {
                return super.moveToPosition(position);
            } catch (android.database.sqlite.SQLiteException e) {
                throw SQLiteException.wrap(e);
            }
        }

        @Override
        public boolean moveToNext() {
            try {
                return super.moveToNext();
            } catch (android.database.sqlite.SQLiteException e) {
                throw SQLiteException.wrap(e);
            }
        }

        @Override
        public boolean moveToFirst() {
            try {
                return super.moveToFirst();
            } catch (android.database.sqlite.SQLiteException e) {
                throw SQLiteException.wrap(e);
            }
        }
    }
}
