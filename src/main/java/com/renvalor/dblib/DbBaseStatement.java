/*
 * Holds the SQL text and the DbContext a statement runs against, plus optional timing for
 * debugging. Subclasses call StartLoggingTimer just before running the SQL and
 * WriteLoggingElapsedTime right after. When logging is on, that pair writes the SQL, the elapsed
 * nanoseconds and the affected row count to the Android debug log.
 */
package com.renvalor.dblib;

import android.util.Log;

import com.renvalor.commonobjects.datetime.HRNanoTimer;

public class DbBaseStatement {
    public String getSqlString() {
        return sqlString;
    }

    public void setSqlString(String sqlString) {
        this.sqlString = sqlString;
    }

    public void setDbContext(DbContext context)
    {
        dbContext = context;
    }

    //region members
    protected DbContext dbContext;
    protected String sqlString;
    protected int nParameters;
    //endregion

    //region debugging
    private boolean logging;
    /**
     * Replaced by a fresh timer on each StartLoggingTimer call, so only the latest run is
     * measured.
     */
    private HRNanoTimer timer;

    public void enableLogging() {
        logging = false;
    }

    protected void StartLoggingTimer() {
        if (logging) {
            timer = new HRNanoTimer();
            timer.Start();
        }
    }

    /**
     * Logs nothing if no timer was ever started. A null rowsAffected is printed as -1.
     */
    protected void WriteLoggingElapsedTime(Integer rowsAffected) {
        if (logging) {
            if (timer != null) {
                timer.Stop();
                long elapsedNS = timer.getCurrentNanoSecs();
                Log.d("LOG_TAG_DB", String.format("%1$s\nelapsed nsec = %2$d\nrows affected = %3$d",
                        sqlString, elapsedNS, (rowsAffected == null) ? -1 : rowsAffected));
            }
        }
    }
    //endregion
}
