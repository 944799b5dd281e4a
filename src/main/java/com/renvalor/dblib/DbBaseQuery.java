/*
 * Runs a read query with positional arguments and reads typed column values from the cursor it
 * returns. Callers set the SQL text and DbContext through DbBaseStatement, fill arguments with
 * setParameter in index order, call open, read columns with the getValue overloads, then call
 * close. Every argument is stored as a String, because rawQuery takes them as a String array.
 * Date, time, interval and geo values travel in their toDbField form, and the matching getValue
 * overloads rebuild them with buildFromDbField. The parameter list and the cursor are instance
 * state, so one object holds only one open result at a time.
 */
package com.renvalor.dblib;

import android.database.Cursor;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commoninterfaces.enums.EnforcingMode;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.datetime.HRTime;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;

import java.util.ArrayList;

import org.sqlite.database.sqlite.SQLiteException;

public class DbBaseQuery extends DbBaseStatement {
    /**
     * TRUE and FALSE wrap the words in single quotes so they can be written straight into SQL
     * text. setParameterBooleanAsLiteral binds the unquoted words, because bound arguments are
     * passed as values, not as SQL text.
     */
    public static final class BooleanAsLiteral
    {
        private static final String paramTRUE = "true";
        private static final String paramFALSE = "false";
        public static final String TRUE = "\'" + paramTRUE + "\'";
        public static final String FALSE = "\'" + paramFALSE + "\'";
    }

    /**
     * Appends empty strings from the current size until the list holds indexInclusive - 1 entries.
     * It does nothing when the list is already that long.
     */
    protected void ensureElement(int indexInclusive) {
        int i, n;

        n = getParameters().size();
        for (i = n; i < (indexInclusive - 1); i++)
            parameters.add(i, "");
    }

    /**
     * Creates the list on first use. The setters call this in their size check before using the
     * parameters field directly, so the field is never null when they add or set.
     */
    protected ArrayList<String> getParameters() {
        if (parameters == null)
            parameters = new ArrayList<String>();

        return parameters;
    }

    /**
     * When index equals the current size the value is appended; otherwise it replaces the existing
     * entry. ArrayList.add throws IndexOutOfBoundsException when index is past the end: with two
     * entries, index 2 appends but index 3 throws. Arguments must therefore be set first in order
     * 0, 1, 2 and so on, and can be replaced later in any order.
     */
    public DbBaseQuery setParameter(short val, int index) {
        if (getParameters().size() < (index+1))
            parameters.add(index, Short.toString(val));

        else
            parameters.set(index, Short.toString(val));

        return this;
    }

    public DbBaseQuery setParameter(int val, int index) {
        if (getParameters().size() < (index+1))
            parameters.add(index, Integer.toString(val));

        else
            parameters.set(index, Integer.toString(val));

        return this;
    }

    public DbBaseQuery setParameter(long val, int index) {
        if (getParameters().size() < (index+1))
            parameters.add(index, Long.toString(val));

        else
            parameters.set(index, Long.toString(val));

        return this;
    }

    /**
     * The string is stored as given, so the same index rule applies as for the numeric setters.
     */
    public DbBaseQuery setParameter(String val, int index) {
        if (getParameters().size() < (index+1))
            parameters.add(index, val);

        else
            parameters.set(index, val);

        return this;
    }

    /**
     * A date is bound as its int database form, while the date-time, year-month, time and interval
     * setters below use a long form.
     */
    public DbBaseQuery setParameter(IHRDate val, int index) {
        final String inPar = Integer.toString(val.toDbField());

        if (getParameters().size() < (index+1))
            parameters.add(index, inPar);

        else
            parameters.set(index, inPar);

        return this;
    }

    public DbBaseQuery setParameter(IHRDateTime val, int index) {
        final String inPar = Long.toString(val.toDbField());

        if (getParameters().size() < (index+1))
            parameters.add(index,  inPar);

        else
            parameters.set(index, inPar);

        return this;
    }

    public DbBaseQuery setParameter(IHRYearMonth val, int index) {
        final String inPar = Long.toString(val.toDbField());

        if (getParameters().size() < (index+1))
            parameters.add(index,  inPar);

        else
            parameters.set(index, inPar);

        return this;
    }

    public DbBaseQuery setParameter(IHRTime val, int index) {
        final String inPar = Long.toString(val.toDbField());

        if (getParameters().size() < (index+1))
            parameters.add(index, inPar);

        else
            parameters.set(index, inPar);

        return this;
    }

    public DbBaseQuery setParameter(IHRInterval val, int index) {
        final String inPar = Long.toString(val.toDbField());

        if (getParameters().size() < (index+1))
            parameters.add(index,  inPar);

        else
            parameters.set(index, inPar);

        return this;
    }

    /**
     * A geo point is bound in its string database form, and the IGeoPoint getValue overloads read
     * it back with getString.
     */
    public DbBaseQuery setParameter(IGeoPoint val, int index) {
        final String inPar = val.toDbField();

        if (getParameters().size() < (index+1))
            parameters.add(index,  inPar);

        else
            parameters.set(index, inPar);

        return this;
    }

    /**
     * val is unboxed by Float.toString, so a null Float throws NullPointerException; the Double
     * overload below behaves the same way.
     */
    public DbBaseQuery setParameter(Float val, int index) {
        if (getParameters().size() < (index+1))
            parameters.add(index, Float.toString(val));

        else
            parameters.set(index, Float.toString(val));

        return this;
    }

    public DbBaseQuery setParameter(Double val, int index) {
        if (getParameters().size() < (index+1))
            parameters.add(index, Double.toString(val));

        else
            parameters.set(index, Double.toString(val));

        return this;
    }

    /**
     * The bytes are decoded with the platform default charset, so this suits only byte data that
     * is valid text in that charset.
     */
    public DbBaseQuery setParameter(byte[] val, int index) {
        if (getParameters().size() < (index+1))
            parameters.add(index, new String(val));

        else
            parameters.set(index, new String(val));

        return this;
    }

    /**
     * Binds "1" or "0", matching the boolean getValue overloads, which treat only 1 as true.
     */
    public DbBaseQuery setParameter(boolean val, int index) {
        final String inPar = Integer.toString(val ? 1 : 0);

        if (getParameters().size() < (index+1))
            parameters.add(index, inPar);

        else
            parameters.set(index, inPar);

        return this;
    }

    public DbBaseQuery setParameterBooleanAsLiteral(boolean val, int index) {
        return setParameter(val ?
                BooleanAsLiteral.paramTRUE : BooleanAsLiteral.paramFALSE, index);
    }

    /**
     * True only while a cursor from open exists and has not been closed.
     */
    public boolean isOpened() {
        return (currentCursor != null) && (!currentCursor.isClosed());
    }

    /**
     * Returns 0 when no cursor is open, so an empty result and no result look the same.
     */
    @Deprecated
    public int getCount() {
        if ((currentCursor == null) || (currentCursor.isClosed()))
            return 0;

        return currentCursor.getCount();
    }

    /**
     * Any open cursor is closed first, so running the query again releases the earlier result
     * before replacing it. Returns true once rawQuery returns; an SQLiteException adds to ei,
     * prints the stack trace and returns false. Other exception types pass through to the caller.
     */
    public boolean open(errorInfo ei) {
        boolean res = false;
        try {
            if ((currentCursor != null) && (!currentCursor.isClosed()))
                currentCursor.close();

            // A null or empty list is passed as null selection arguments, which suits SQL without
            // ? placeholders.
            if ((parameters != null) && (parameters.size() > 0)) {
                String[] arrStr = new String[parameters.size()];
                arrStr = parameters.toArray(arrStr);
                StartLoggingTimer();
                currentCursor = dbContext.getDatabase().rawQuery(sqlString, arrStr);
                // Queries report no affected-row count, so null is passed and the log line shows
                // -1.
                WriteLoggingElapsedTime(null);
                res = true;
            }
            else {
                StartLoggingTimer();
                currentCursor = dbContext.getDatabase().rawQuery(sqlString, null);
                WriteLoggingElapsedTime(null);
                res = true;
            }
        }
        catch (SQLiteException exc) {
            ei.addError(exc);
            exc.printStackTrace();
        }
        return res;
    }

    /**
     * Returns true only when an open cursor was actually closed; with no cursor, or one already
     * closed, it returns false and records no error.
     */
    public boolean close(errorInfo ei) {
        boolean res = false;
        try {
            if ((currentCursor != null) && (!currentCursor.isClosed())) {
                currentCursor.close();
                res = true;
            }
        }
        catch (SQLiteException exc) {
            ei.addError(exc);
            exc.printStackTrace();
        }
        return res;
    }

    /**
     * Looks the column up by name with getColumnIndex. Android returns -1 for a name that is not
     * in the result, which makes getLong throw, and that exception is swallowed here as in every
     * getValue overload.
     */
    public long getValue(String colName, long defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getLong(currentCursor.getColumnIndex(colName));
        } catch (Exception ignored) {
        }
        return 0;
    }

    public long getValue(int colIndex, long defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getLong(colIndex);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public int getValue(String colName, int defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getInt(currentCursor.getColumnIndex(colName));
        } catch (Exception ignored) {
        }
        return 0;
    }

    public int getValue(int colIndex, int defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getInt(colIndex);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public short getValue(int colIndex, short defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getShort(colIndex);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Reads the column as an int and yields true only for exactly 1, so 2 or -1 read as false.
     */
    public boolean getValue(String colName, boolean defaultValue) {
        try {
            if ((currentCursor != null) && (currentCursor.getInt(currentCursor.getColumnIndex(colName)) == 1))
                return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public boolean getValue(int colIndex, boolean defaultValue) {
        try {
            if ((currentCursor != null) && (currentCursor.getInt(colIndex) == 1))
                return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Like every reader here, this uses the cursor's current row, so the caller must have moved
     * the cursor onto a row after open.
     */
    public String getValue(String colName, String defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getString(currentCursor.getColumnIndex(colName));
        } catch (Exception ignored) {
        }
        return null;
    }

    public String getValue(int colIndex, String defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getString(colIndex);
        } catch (Exception ignored) {
        }
        return null;
    }

    public float getValue(String colName, float defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getFloat(currentCursor.getColumnIndex(colName));
        } catch (Exception ignored) {
        }
        return 0;
    }

    public float getValue(int colIndex, float defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getFloat(colIndex);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Unlike the other readers, the blob overloads give an empty array rather than null when there
     * is no cursor or the read fails.
     */
    public byte[] getValue(String colName, byte[] defaultValue) {
        try {
            return (currentCursor != null) ?
                    currentCursor.getBlob(currentCursor.getColumnIndex(colName)) :
                    new byte[0];
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public byte[] getValue(int colIndex, byte[] defaultValue) {
        try {
            return (currentCursor != null) ? currentCursor.getBlob(colIndex) :
                    new byte[0];
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public double getValue(String colName, double defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getDouble(currentCursor.getColumnIndex(colName));
        } catch (Exception ignored) {
        }
        return 0;
    }

    public double getValue(int colIndex, double defaultValue) {
        try {
            if (currentCursor != null)
                return currentCursor.getDouble(colIndex);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Dates are read with getInt, mirroring the int form used by the IHRDate setter, and rebuilt
     * by HRDate.buildFromDbField.
     */
    public IHRDate getValue(String colName, IHRDate defaultValue) {
        try {
            if (currentCursor != null)
                return HRDate.buildFromDbField(currentCursor.getInt(currentCursor.getColumnIndex(colName)));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IHRDate getValue(int colIndex, IHRDate defaultValue) {
        try {
            if (currentCursor != null)
                return HRDate.buildFromDbField(currentCursor.getInt(colIndex));
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Times are read with getInt, although the IHRTime setter binds a long string; any value above
     * the int range would not read back intact.
     */
    public IHRTime getValue(String colName, IHRTime defaultValue) {
        try {
            if (currentCursor != null)
                return HRTime.buildFromDbField(currentCursor.getInt(currentCursor.getColumnIndex(colName)));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IHRTime getValue(int colIndex, IHRTime defaultValue) {
        try {
            if (currentCursor != null)
                return HRTime.buildFromDbField(currentCursor.getInt(colIndex));
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Date-time, year-month and interval columns are read with getLong, matching the long form
     * their setters bind.
     */
    public IHRDateTime getValue(String colName, IHRDateTime defaultValue) {
        try {
            if (currentCursor != null)
                return HRDateTime.buildFromDbField(currentCursor.getLong(currentCursor.getColumnIndex(colName)));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IHRYearMonth getValue(String colName, IHRYearMonth defaultValue) {
        try {
            if (currentCursor != null)
                return HRYearMonth.buildFromDbField(currentCursor.getLong(currentCursor.getColumnIndex(colName)));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IHRDateTime getValue(int colIndex, IHRDateTime defaultValue) {
        try {
            if (currentCursor != null)
                return HRDateTime.buildFromDbField(currentCursor.getLong(colIndex));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IHRYearMonth getValue(int colIndex, IHRYearMonth defaultValue) {
        try {
            if (currentCursor != null)
                return HRYearMonth.buildFromDbField(currentCursor.getLong(colIndex));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IHRInterval getValue(String colName, IHRInterval defaultValue) {
        try {
            if (currentCursor != null)
                return HRInterval.buildFromDbField(currentCursor.getLong(currentCursor.getColumnIndex(colName)));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IHRInterval getValue(int colIndex, IHRInterval defaultValue)
    {
        try {
            if (currentCursor != null)
                return HRInterval.buildFromDbField(currentCursor.getLong(colIndex));
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The stored text is handed to GeoPoint.buildFromDbField, the reverse of the IGeoPoint
     * setter's toDbField.
     */
    public IGeoPoint getValue(String colName, IGeoPoint defaultValue) {
        try {
            if (currentCursor != null)
                return GeoPoint.buildFromDbField(currentCursor.getString(currentCursor.getColumnIndex(colName)));
        } catch (Exception ignored) {
        }
        return null;
    }

    public IGeoPoint getValue(int colIndex, IGeoPoint defaultValue) {
        try {
            if (currentCursor != null)
                return GeoPoint.buildFromDbField(currentCursor.getString(colIndex));
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The stored int code is turned back into an enum value by EnforcingMode.fromCode.
     */
    public EnforcingMode getValue(String colName, EnforcingMode defaultValue) {
        try {
            if (currentCursor != null)
                return EnforcingMode.fromCode(
                        currentCursor.getInt(currentCursor.getColumnIndex(colName)));
        } catch (Exception ignored) {
        }
        return null;
    }

    public EnforcingMode getValue(int colIndex, EnforcingMode defaultValue) {
        try {
            if (currentCursor != null)
                return EnforcingMode.fromCode(currentCursor.getInt(colIndex));
        } catch (Exception ignored) {
        }
        return null;
    }

    //region protected members
    protected Cursor currentCursor;
    /**
     * Stays null until the first setter or getParameters call; open treats null and empty alike.
     */
    protected ArrayList<String> parameters;
    //endregion
}
