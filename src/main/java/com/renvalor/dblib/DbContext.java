package com.renvalor.dblib;

import android.content.Context;
import android.util.Log;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * database connection class.
 */
public class DbContext {
    /**
     * wait time (in milliseconds) during initializing phase
     */
    private static final int INITIALIZATION_WAIT_TIME = 50;

    /**
     * constant for multi-statement separation
     */
    public static final String SCRIPT_STATEMENT_SEPARATOR = "GO";

    /**
     * Starts true, so getDatabase blocks until the first open() completes, even when it is called
     * before open() has begun.
     */
    private volatile boolean initializing = true;
    protected SQLiteDatabase db;
    protected final DbConfig config;
    protected int currentVersion;

    /**
     * create a database structure accessor given its configuration
     * @param cfg the database configuration
     */
    public DbContext(final DbConfig cfg) {
        config = cfg;
    }


    SQLiteDatabase newConnection() {
        /* connect to the database */
        String connectToUri = config.getURI();
        int flags = config.getFlags();
        Log.d(getClass().getSimpleName(), "connecting database " + config.id.name() + " as " + config.name +
                ", open flags 0x" + Integer.toHexString(flags) + " ...");
        // Opens the file URI built by DbConfig, which carries the encryption key as a query
        // parameter when the level is above 0.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(connectToUri, null, flags);
        Log.d(getClass().getSimpleName(), "database " + config.id.name() + ": connected.");
        return db;
    }

    /**
     * open the database and check if scripts are to run
     *
     * @param context context used to read the script assets
     */
    public void open(Context context) {
        boolean connection_reopen = false;

        /* internal tag for initialization */
        try {
            initializing = true;

            /* connect to the database */
            Log.d(getClass().getSimpleName(), "opening database " + config.id.name() + " ...");
            // This local connection shadows the field. The field is assigned only after scripts
            // and any reopen succeed, so a failed open never exposes a half-initialized handle.
            SQLiteDatabase db = newConnection();
            currentVersion = db.getVersion();

            /* option 1: no version yet: initialize */
            Log.i(getClass().getSimpleName(), "database " + config.id.name() +
                    ": connected, version " + currentVersion + " (required " + config.requiredVersion + ")" +
                    ", encryption level " + config.encryptionLevel + ".");
            // Version 0 means a new, empty database. The create script must produce the full
            // schema for requiredVersion, so no update scripts run after it.
            if (currentVersion == 0) {
                try {
                    // The create script and the version stamp commit together. If the script
                    // fails, the version stays 0 and the next open retries creation.
                    db.beginTransaction();
                    String create_script = config.name + "_create.sql";
                    Log.d(getClass().getSimpleName(), "database " + config.id.name() +
                            ": running create script " + create_script);
                    ExecuteScript(context, db, create_script);
                    db.setVersion(config.requiredVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                currentVersion = db.getVersion();
                connection_reopen = true;

                /* continue: update to current version, applying all needed sub versions */
            } else if (currentVersion < config.requiredVersion) {
                // Update scripts are applied one version at a time, each in its own transaction.
                // Going from 2 to 5 runs _v_3, _v_4 and _v_5. A failure keeps the earlier steps,
                // and the version left on disk points to where the next open resumes.
                for (int to_version = currentVersion + 1; to_version <= config.requiredVersion; to_version++) {
                    try {
                        db.beginTransaction();
                        String update_script = config.name + "_v_" + Integer.toString(to_version) + ".sql";
                        Log.d(getClass().getSimpleName(), "database " + config.id.name() +
                                ": running update script " + update_script);
                        ExecuteScript(context, db, update_script);
                        db.setVersion(to_version);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    currentVersion = db.getVersion();
                }
                // Both the create and update branches force a reopen. When versions already match,
                // the first connection is kept as is.
                connection_reopen = true;
            } else if (currentVersion > config.requiredVersion) {
                /* we cannot restore previous versions! */
                throw new IllegalStateException("database " + config.id.name() + ": " +
                        "current version " + String.valueOf(currentVersion) +
                        " greater than required version " + String.valueOf(config.requiredVersion) + "."
                );
            }

            /* reopen to apply encryption key as needed by the last created connection */
            if (connection_reopen) {
                Log.d(getClass().getSimpleName(), "database " + config.id.name() + " required connection reopen.");
                // Replaces the connection used for scripts with a fresh one built from the config
                // again, as the comment above states.
                db.close();
                db = newConnection();
            }

            /* continue: database ready for use */
            this.db = db;

            /* complete */
            Log.d(getClass().getSimpleName(), "database " + config.id.name() + ": open completed.");
        } finally {
            /* reset initialization flag */
            initializing = false;
        }
    }


    /**
     * close the database
     */
    public void close(Context context) {
        /* no need to close if not open */
        if ((null != db) && db.isOpen()) {
            /* close the connection */
            Log.d(getClass().getSimpleName(), "closing database " + config.id.name() + " ...");

            /* close if still in transaction */
            if (db.inTransaction()) {
                Log.e(getClass().getSimpleName(),
                        "database " + config.id.name() + ": still pending transaction while closing.");
                // Ends without setTransactionSuccessful, so pending work is rolled back rather
                // than committed.
                db.endTransaction();
            }

            /* closing */
            db.close();
            db = null;
            Log.i(getClass().getSimpleName(), "database " + config.id.name() + ": closed.");
        }
    }


    /**
     * delete the database (remove)
     */
    public void delete(Context context) {
        /* close the connection if still open */
        close(context);

        /* deleting */
        Log.d(getClass().getSimpleName(), "deleting database " + config.id.name() + " ...");
        // Deletes by file name only. The stored encryption level in shared preferences is left
        // untouched.
        context.deleteDatabase(config.name);
        Log.i(getClass().getSimpleName(), "database " + config.id.name() + ": deleted.");
    }


    /**
     * get the dababase handler, waiting while initialization is in progress
     * @return the database handler
     * @throws IllegalStateException if the database is not open
     */
    public SQLiteDatabase getDatabase() {
        /* still in initialization phase? */
        while (initializing) {
            Log.w(getClass().getSimpleName(), "database " + config.id.name() + ": initialization still in progress, wait " + INITIALIZATION_WAIT_TIME + " msec ...");
            try {
                Thread.sleep(INITIALIZATION_WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /* database initialized? */
        if ((null == db) || !db.isOpen()) {
            throw new IllegalStateException("database " + config.id.name() + ": not open.");
        }

        /* send reference */
        return db;
    }

    /**
     * get database version
     * @return current version
     */
    public int getDatabaseVersion() {
        // Holds the version read during the last open() and is 0 before any open.
        return currentVersion;
    }

    /**
     * function to get the sqlite version
     *
     * @param error_info to report anomalies
     * @return the database version if all is ok, empty otherwise.
     */
    public String getSQLiteVersion(errorInfo error_info) {
        /* function result */
        String result = "";

        /* query */
        DbSelect select = this.createSelect();
        select.setSqlString("select sqlite_version();");
        select.select(error_info);
        if (error_info.isAllOk()) {
            /* extract result */
            result = select.getValue(0, "");
        }
        select.close(error_info);

        /* send result */
        return result;
    }


    /**
     * create a new statement from the current data channel.
     *
     * @return the requested statement element
     */
    public DbStatement createStatement() {
        DbStatement st = new DbStatement();
        st.setDbContext(this);
        return st;
    }


    /**
     * create a new query from the current data channel.
     *
     * @return the requested query element
     */
    public DbQuery createQuery() {
        DbQuery qry = new DbQuery();
        qry.setDbContext(this);
        return qry;
    }


    /**
     * create a new sync query from the current data channel.
     *
     * @return the requested query element
     */
    public DbSelect createSelect() {
        DbSelect sync = new DbSelect();
        sync.setDbContext(this);
        return sync;
    }


    /**
     * begin a transaction
     *
     * @param error_info error collector
     */
    public void beginTransaction(errorInfo error_info) {
        try {
            // Nesting is allowed and only logged. SQLite nested transactions commit only when
            // every level is marked successful.
            if (db.inTransaction()) {
                Log.w(getClass().getSimpleName(), "database " + config.id.name() + ": begin transaction within transaction.");
            }
            db.beginTransaction();
        } catch (Exception e) {
            error_info.addError(e);
        }
    }


    /**
     * commit a transaction
     *
     * @param error_info error collector
     */
    @Deprecated
    public void commit(errorInfo error_info) {
        endTransaction(true, error_info);
    }


    /**
     * roll back a transaction
     *
     * @param error_info error collector
     */
    @Deprecated
    public void rollBack(errorInfo error_info) {
        endTransaction(false, error_info);
    }


    /**
     * end the current transaction
     *
     * @param commit     true if commit, false if rollback
     * @param error_info error collector
     */
    public void endTransaction(boolean commit, errorInfo error_info) {
        // Outside a transaction this is a silent no-op. Without setTransactionSuccessful, ending
        // the transaction rolls it back.
        if (db.inTransaction()) {
            try {
                if (commit) {
                    db.setTransactionSuccessful();
                }
                db.endTransaction();
            } catch (Exception e) {
                error_info.addError(e);
            }
        }
    }


    /**
     * Statements are separated by lines equal to the separator after trimming. Text after the last
     * separator is never executed, so each script must end with a separator line. Blank lines are
     * dropped and the other lines are kept trimmed.
     */
    private static void run_script(
            SQLiteDatabase db,                     /* database */
            InputStream is,                 /* script input stream */
            String statement_separator,     /* statement separator */
            boolean keep_buffer_on_error,   /* stop at the first failing statement */
            errorInfo error_info            /* error collector */
    ) {
        try {
            /* build a reader */
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            /* create string buffer to store statement lines */
            StringBuilder stmt_buffer = new StringBuilder();

            /* read input lines and grouping statements */
            int lines_to_this_statement_begin_lines = 0;
            int lines_to_this_statement_end_line = 0;
            String input_line = reader.readLine();
            while (input_line != null) {
                lines_to_this_statement_end_line++;

                /* get input line */
                String current_line = input_line.trim();
                // The line counters feed the error message. For example, with separators on lines
                // 3 and 7, the second statement is reported as lines 4-6.
                if (StringUtilities.Equal(current_line, statement_separator)) {
                    /* keep track of this statement */
                    lines_to_this_statement_begin_lines += 1;
                    int current_statement_begin_line = lines_to_this_statement_begin_lines;

                    /* prepare next bunch */
                    lines_to_this_statement_begin_lines = lines_to_this_statement_end_line;

                    /* get and execute statement */
                    if (stmt_buffer.length() > 0) {
                        /* finalize and prepare statement text (last line before the separator) */
                        int current_statement_end_line = lines_to_this_statement_end_line - 1;
                        String the_statement_sql = stmt_buffer.toString();

                        /* execute */
                        errorInfo local_error_info = new errorInfo();
                        try {
                            db.execSQL(the_statement_sql);
                        } catch (Exception e) {
                            local_error_info.addError(e);
                        }
                        if (!local_error_info.isAllOk()) {
                            error_info.addInfo(new errorItem().
                                    setNativeErrorMessage(
                                            "executing statement at script lines " +
                                                    current_statement_begin_line + '-' + current_statement_end_line));
                        }
                        error_info.add(local_error_info);

                        /* reset buffer for next statement, or stop on error */
                        if (local_error_info.isAllOk() || !keep_buffer_on_error) {
                            stmt_buffer.setLength(0);
                        } else {
                            reader.close();
                            return;
                        }
                    } else {
                        /* reset buffer */
                        stmt_buffer.setLength(0);
                    }
                    /* if (stmt_buffer.length() > 0) */
                } else {
                    if (current_line.length() > 0) {
                        stmt_buffer.append(current_line);
                        stmt_buffer.append('\n');
                    }
                }

                /* next line */
                input_line = reader.readLine();
            }
            /* while */

            /* done, close file */
            reader.close();

        } catch (Exception e) {
            // Read errors and errors from closing the reader are collected rather than thrown. On
            // an early exception the reader is not closed here.
            error_info.addError(e);
        }

        /* completed */
    }


    /**
     * execute a DB script called 'script_name' using a file taken from the App assets.
     *
     * @param context     any valid context
     * @param db          database connection
     * @param script_name file name of the script inside the database asset folder
     * @throws IllegalStateException if problems are found executing the script.
     */
    private void ExecuteScript(Context context, SQLiteDatabase db, String script_name) {
        /* local variable */
        errorInfo error_info = new errorInfo();

        /* read the script file and build a sequence of statements */
        try {
            /* try to read statements from a file */
            String fileName = config.id.getName() + "/" + script_name;
            // Scripts are read from an asset folder named by config.id.getName(), for example
            // "<name>/<db name>_v_3.sql".
            InputStream is = context.getAssets().open(fileName);
            run_script(db, is, SCRIPT_STATEMENT_SEPARATOR, true, error_info);

        } catch (IOException e) {
            error_info.addError(e);
        }

        /* return result */
        if (!error_info.isAllOk()) {
            // Throwing here skips setTransactionSuccessful in open(), so the enclosing transaction
            // rolls back and the version is not bumped.
            throw new IllegalStateException(error_info.toString());
        }
    }


    /**
     * execute statements from a file taken from the App assets.
     *
     * @param is         raw resource input stream
     * @param error_info errors collector
     */
    public void run_script(InputStream is, errorInfo error_info) {
        // Goes through getDatabase, so it waits for initialization and throws
        // IllegalStateException when the database is not open.
        run_script(getDatabase(), is, SCRIPT_STATEMENT_SEPARATOR, true, error_info);
    }

    /**
     * obsolete global method: get a database reference
     * @return database reference
     */
    @Deprecated
    public static DbContext get() {
        return DbSelector.get();
    }
}
