/*
 * Moves registered tables out of the App database into the database named by dbID, one table at a
 * time, and marks each finished move in a private SharedPreferences file so it is not repeated. A
 * subclass registers tables per database with addTable, and the SQL per table name with addSelect
 * and addInsert, then calls execute. For each table, execute reads the rows with the select SQL
 * and writes each one with the insert SQL inside a transaction on the target. It then drops the
 * source table and runs execOtherActionOnApplicationDb in one App-side transaction. The flag is
 * stored only when every step reported no error.
 */
package com.renvalor.dblib;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DbTableMove {

    /**
     * Target database for the copied rows; a subclass must assign it before execute, because
     * execute calls dbID.getValue() on its first line.
     */
    protected DbID dbID;

    private static final String SHARED_PREFERENCE_FILENAME = "tables_moved";
    /**
     * Table names grouped by the DbID integer value, kept in registration order; the select and
     * insert maps below are keyed by those same table names.
     */
    private HashMap<Integer, List<String>> tables_map = new HashMap<>();
    private HashMap<String, String> select_statements_map = new HashMap<>();
    private HashMap<String, String> insert_statements_map = new HashMap<>();
    /**
     * Runs inside the App transaction after the drop; an error set here rolls back the drop and
     * leaves the moved flag unset.
     */
    protected abstract void execOtherActionOnApplicationDb(errorInfo error);

    /**
     * A name added twice is listed twice; after the first pass succeeds, the second pass sees the
     * flag already set and skips it.
     */
    protected void addTable(DbID db, String name){
        List<String> tables;

        if (tables_map.containsKey(db.getValue()))
            tables = tables_map.get(db.getValue());
        else
        {
            tables = new ArrayList<>();
            tables_map.put(db.getValue(), tables);
        }

        tables.add(name);
    }

    protected void addSelect(String name, String statement){
        select_statements_map.put(name, statement);
    }

    protected void addInsert(String name, String statement){
        insert_statements_map.put(name, statement);
    }

    /**
     * Binds one row of the select cursor to the table's insert SQL, column by column, and executes
     * it; it does nothing if an error is already pending.
     */
    private void InsertTable(Cursor component_filtered, DbID db, String name, errorInfo error)
    {
        if (!error.isAllOk())
            return;

        DbStatement insert = DbSelector.get(db).createStatement();
        insert.setSqlString(insert_statements_map.get(name));

        // Cursor columns are 0-based and statement placeholders are 1-based, so column 0 binds to
        // placeholder 1 and column 2 to placeholder 3; the loop stops at the first bind error.
        for (int i = 0; i < component_filtered.getColumnCount() && error.isAllOk(); i++)
        {
            switch (component_filtered.getType(i))
            {
                case Cursor.FIELD_TYPE_STRING:
                    insert.bind(component_filtered.getString(i), i + 1, error);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    insert.bind(component_filtered.getLong(i), i + 1, error);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    insert.bind(component_filtered.getDouble(i), i + 1, error);
                    break;
                // Null and blob columns bind nothing, so their placeholders keep whatever the
                // statement leaves there.
                default:
                    break;
            }
        }

        if (error.isAllOk())
            insert.executeInsert(error);
    }

    /**
     * Always targets the App database; the name is appended to the SQL unquoted.
     */
    private static void DropTable(String name, errorInfo error){
        DbStatement statement = DbSelector.get(DbID.App).createStatement();
        statement.setSqlString("DROP TABLE IF EXISTS " + name);
        statement.execute(error);
    }

    private static boolean existsTable(String name, errorInfo error)
    {
        boolean result = false;
        DbQuery query = DbSelector.get(DbID.App).createQuery();
        // Checks sqlite_master for any entry whose tbl_name matches the quoted name, which yields
        // a single 0/1 column.
        query.setSqlString("select exists (select 1 from sqlite_master where tbl_name = " + StringUtilities.quoteSimple(name) + ")");
        query.open(error);

        // Stays false when the open fails or no row comes back, so execute then treats the table
        // as absent and skips it.
        if (error.isAllOk() && query.ReadNext(error) == DbQuery.QueryStatus.Ready)
            result = query.getValue(0, false);

        // Closed on every path, including after an error.
        query.close(error);

        return result;
    }

    public void execute(Context context, IErrorInfo iError){
        if (!iError.isAllOk() || !(tables_map.containsKey(dbID.getValue())))
            return;

        errorInfo error = (errorInfo)iError;

        for (String item : tables_map.get(dbID.getValue()))
        {
            if (!error.isAllOk())
                return;

            // For a table named orders the flag key is orders_moved, stored in the tables_moved
            // preferences file.
            String flag_key = item + "_moved";

            boolean skip = false;

            SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_FILENAME, Context.MODE_PRIVATE);

            if (preferences.getBoolean(flag_key, false))
                skip = true;
            else if (!existsTable(item, error))
                skip = true;

            if (skip)
                continue;

            // A table with no registered select SQL is skipped silently and never flagged.
            if (!(select_statements_map.containsKey(item)))
                continue;

            DbQuery select = DbSelector.get(DbID.App).createQuery();
            select.setSqlString(select_statements_map.get(item));

            if (select.open(error) && error.isAllOk())
            {
                // The copy is committed on the target before the drop transaction below begins, so
                // the two are not atomic; a failure in the drop step leaves the flag unset, and
                // the table is processed again on the next call.
                DbSelector.get(dbID).beginTransaction(error);

                while (select.ReadNext(error) == DbQuery.QueryStatus.Ready && error.isAllOk())
                    InsertTable(select.currentCursor, dbID, item, error);

                if (error.isAllOk())
                    DbSelector.get(dbID).commit(error);
                else
                    DbSelector.get(dbID).rollBack(error);
            }

            if (error.isAllOk())
            {
                DbSelector.get(DbID.App).beginTransaction(error);
                DropTable(item, error);

                if (error.isAllOk())
                    execOtherActionOnApplicationDb(error);

                if (error.isAllOk())
                    DbSelector.get(DbID.App).commit(error);
                else
                    DbSelector.get(DbID.App).rollBack(error);

                // Written last, only after the App commit succeeded.
                if (error.isAllOk())
                    preferences.edit().putBoolean(flag_key, true).apply();
            }
        }
   }

    /**
     * Uses a fresh error holder and turns any reported error into an IllegalStateException
     * carrying its text.
     */
    public void execute(Context context)
    {
        errorInfo info = new errorInfo();
        execute(context, info);

        if (!info.isAllOk())
            throw new IllegalStateException(info.toString(context));
    }
}
