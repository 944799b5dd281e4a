/*
 * Executable SQL statement that compiles its SQL into an SQLiteStatement on first use and reuses
 * it until setSqlString resets it. Bind overloads turn each value into a string, long, double or
 * blob before binding. The execute methods run the compiled statement inside a logging timer,
 * record SQLiteExceptions in info and report the outcome through their return value.
 */
package com.renvalor.dblib;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commoninterfaces.enums.EnforcingMode;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;

import org.sqlite.database.sqlite.SQLiteException;
import org.sqlite.database.sqlite.SQLiteStatement;

@SuppressWarnings("unused")
public class DbStatement extends DbBaseStatement {

    protected boolean compiled;
    protected SQLiteStatement statement;

    @Override
    public void setSqlString(String name) {
        super.setSqlString(name);
        // Forces the next execute or bind to compile the new SQL; values bound earlier belonged to
        // the old statement.
        compiled = false;
    }


    /**
     * Returns true only when the statement was already compiled; on the call that compiles it the
     * result is false, so callers look at compiled or info instead. An SQLiteException goes into
     * info, any other exception is only printed, and either one leaves compiled false.
     */
    protected boolean compileStatement(errorInfo info) {
        boolean rc = false;
        try {
            if (!compiled) {
                statement = dbContext.getDatabase().compileStatement(sqlString);
                compiled = true;
            } else {
                rc = true;
            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Returns 1 on success and also when an SQLiteException was recorded in info; 0 only for other
     * exceptions, so success is judged by info.
     */
    public int execute(errorInfo info) {
        int rc = 1;
        try {
            if (!compiled)
                compileStatement(info);
            // A compile error in info, or any earlier error, skips execution.
            if (info.isAllOk()) {
                this.StartLoggingTimer();
                statement.execute();
                this.WriteLoggingElapsedTime(null);
            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            rc = 0;
        }
        return rc;
    }

    /**
     * A non-SQLite exception also yields -1 but is not recorded in info.
     */
    public long executeInsert(errorInfo info) {
        long rc = -1;
        try {
            if (!compiled)
                compileStatement(info);
            if (info.isAllOk()) {
                this.StartLoggingTimer();
                long insertId = statement.executeInsert();
                this.WriteLoggingElapsedTime(null);
                rc = insertId;
            } else
                rc = 0;
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Returns the changed row count; 0 when info already holds an error or an SQLiteException
     * occurs, and -1 for other exceptions, which info does not record.
     */
    public int executeUpdateDelete(errorInfo info) {
        int rc = 0;
        try {
            if (!compiled)
                compileStatement(info);
            if (info.isAllOk()) {
                this.StartLoggingTimer();
                rc = statement.executeUpdateDelete();
                // Elapsed time is logged together with the row count.
                this.WriteLoggingElapsedTime(rc);
            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        } catch (Exception e) {
            rc =-1;
            e.printStackTrace();
        }
        return rc;
    }


    /**
     * Strings bind only when info holds no error at all, so an earlier unrelated error stops this
     * bind. nParameters ends up as the highest index bound; SQLite indexes start at 1.
     */
    public DbStatement bind(String value, int nParam, errorInfo info) {
        try {
            compileStatement(info);
            if (info.isAllOk()) {
                statement.bindString(nParam, value);
                if (nParam > nParameters)
                    nParameters = nParam;
            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Unlike the string overload, this one binds without checking info. It binds only when the
     * statement has compiled; if compiling failed, nothing is bound.
     */
    public DbStatement bind(long value, int nParam, errorInfo info) {
        try {
            compileStatement(info);
            if (compiled) {
                statement.bindLong(nParam, value);
                if (nParam > nParameters)
                    nParameters = nParam;
            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        }
        return this;
    }

    public DbStatement bind(double value, int nParam, errorInfo info) {
        try {
            compileStatement(info);
            if (compiled) {
                statement.bindDouble(nParam, value);
                if (nParam > nParameters)
                    nParameters = nParam;
            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        }
        return this;
    }

    public DbStatement bind(byte[] value, int nParam, errorInfo info) {
        try {
            compileStatement(info);
            if (compiled) {
                statement.bindBlob(nParam, value);
                if (nParam > nParameters)
                    nParameters = nParam;
            }
        } catch (SQLiteException e) {
            info.addError(e);
            e.printStackTrace();
        }
        return this;
    }


    public DbStatement bind(short value, int nParam, errorInfo info) {
        return bind((long) value, nParam, info);
    }

    public DbStatement bind(int value, int nParam, errorInfo info) {
        return bind((long) value, nParam, info);
    }

    public DbStatement bind(float value, int nParam, errorInfo info) {
        return bind((double) value, nParam, info);
    }

    /**
     * true binds 1 and false binds 0, going through the int and then the long overload.
     */
    public DbStatement bind(boolean value, int nParam, errorInfo info) {
        return bind(value ? 1 : 0, nParam, info);
    }

    /**
     * value must not be null, since toDbField is called on it; the result goes to whichever
     * overload matches its type.
     */
    public DbStatement bind(IHRDate value, int nParam, errorInfo info) {
        return bind(value.toDbField(), nParam, info);
    }

    public DbStatement bind(IHRInterval value, int nParam, errorInfo info) {
        return bind(value.toDbField(), nParam, info);
    }

    public DbStatement bind(IHRDateTime value, int nParam, errorInfo info) {
        return bind(value.toDbField(), nParam, info);
    }

    public DbStatement bind(IHRYearMonth value, int nParam, errorInfo info) {
        return bind(value.toDbField(), nParam, info);
    }


    public DbStatement bind(IHRTime value, int nParam, errorInfo info) {
        return bind(value.toDbField(), nParam, info);
    }

    public DbStatement bind(IGeoPoint value, int nParam, errorInfo info) {
        return bind(value.toDbField(), nParam, info);
    }

    /**
     * Binds the code from getCode rather than the enum name.
     */
    public DbStatement bind(EnforcingMode value, int nParam, errorInfo info) {
        return bind(value.getCode(), nParam, info);
    }
}
