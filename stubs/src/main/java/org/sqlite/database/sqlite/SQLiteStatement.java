/*
 * Stand-in for org.sqlite.database.sqlite.SQLiteStatement of the SQLite Android bindings, which
 * are not served as a library: a small replacement written for this project. It hands its work
 * on to android.database.sqlite.SQLiteStatement.
 */
package org.sqlite.database.sqlite;

/**
 * A pre-compiled statement against a {@link SQLiteDatabase}. Bind indexes start at 1.
 */
public final class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    /**
     * execute a statement that returns no data
     */
    public void execute() {
        // Every platform error, constraint failures included, becomes a plain SQLiteException in
        // this stub, while the bindings throw subclasses such as SQLiteConstraintException.
        try {
            statement.execute();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    /**
     * execute an INSERT
     *
     * @return the row id of the inserted row, -1 otherwise
     */
    public long executeInsert() {
        try {
            return statement.executeInsert();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    /**
     * execute an UPDATE or DELETE
     *
     * @return the number of rows affected
     */
    public int executeUpdateDelete() {
        try {
            return statement.executeUpdateDelete();
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    /**
     * @throws IllegalArgumentException when value is null, as in the bindings
     */
    public void bindString(int index, String value) {
        try {
            statement.bindString(index, value);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    public void bindLong(int index, long value) {
        try {
            statement.bindLong(index, value);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    public void bindDouble(int index, double value) {
        try {
            statement.bindDouble(index, value);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }

    /**
     * @throws IllegalArgumentException when value is null, as in the bindings
     */
    public void bindBlob(int index, byte[] value) {
        try {
            statement.bindBlob(index, value);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.wrap(e);
        }
    }
}
