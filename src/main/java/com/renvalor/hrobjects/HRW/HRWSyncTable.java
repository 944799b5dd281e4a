/*
 * Maps a download table onto a generic row. The subclass names its columns and how many of the
 * leading ones form the key, and every SQL string and binding here is built from that list plus a
 * trailing sync_stamp column. The download path is store: it takes the row's values in column
 * order, stamps the row from the sync context and replaces the row with the same key. A full
 * resync runs setSyncOnAllRecords first, then stores each row sent, then runs doSyncOnAllRecords
 * with the same stamp to delete the rows that were not stored again.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbBaseQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.dblib.DbSyncableDao;

/**
 * Base of the HRW tables filled by the workflow downloads: a row is the values of the table's
 * columns (the first getKeyCount of them its key) plus sync_stamp. A resync marks the rows held
 * with sync level -1 (setSyncOnAllRecords); the final pass deletes the rows still at that level
 * (doSyncOnAllRecords), i.e. those the server did not send again.
 */
public abstract class HRWSyncTable extends DbSyncableDao
{
	/**
	 * Holds one row in column order, with the first getKeyCount entries as the key. It is sized
	 * from getColumns during construction, before subclass fields exist, so getColumns must not
	 * depend on them.
	 */
	protected Object[] values = new Object[getColumns().length];

	protected abstract String[] getColumns();

	protected abstract int getKeyCount();

	/** Stores a row of the download: written by the sync context and replacing the row of its key. */
	protected void store(DbSyncContext sync, errorInfo info, Object... rowValues)
	{
		// The array is taken as given, so rowValues must list exactly the columns in getColumns
		// order; binding loops over its length.
		values = rowValues;
		// Without a sync context, sync_stamp keeps whatever value this object already holds.
		if (sync != null)
			sync.setSyncStamp(this);
		doReplace(info);
	}

	public void setSyncOnAllRecords(int syncStamp, errorInfo info)
	{
		execute("update " + getTableName() + " set sync_stamp = ?", info, syncStamp);
	}

	public void doSyncOnAllRecords(int syncStamp, errorInfo info)
	{
		execute("delete from " + getTableName() + " where sync_stamp = ?", info, syncStamp);
	}

	protected static void execute(String sql, errorInfo info, Object... params)
	{
		// Skips the statement once info holds an error, so a chain of calls stops after the first
		// failure.
		if (!info.isAllOk())
			return;
		DbStatement stmt = DbSelector.get().createStatement();
		stmt.setSqlString(sql);
		// Statement parameters are 1-based, hence i + 1.
		for (int i = 0; i < params.length; i++)
			bindValue(stmt, params[i], i + 1, info);
		stmt.executeUpdateDelete(info);
	}

	private static void bindValue(DbStatement stmt, Object value, int index, errorInfo info)
	{
		// Numbers are bound as long integers (an Integer 5 binds as 5L); null becomes the empty
		// string, and anything else its toString.
		if (value instanceof Number)
			stmt.bind(((Number) value).longValue(), index, info);
		else
			stmt.bind(value == null ? "" : value.toString(), index, info);
	}

	private String columnList()
	{
		return String.join(", ", getColumns()) + ", sync_stamp";
	}

	private String keyWhere()
	{
		StringBuilder where = new StringBuilder();
		// With a key count of 3 and columns company_id, employee_id, day, this yields " where
		// company_id = ? and employee_id = ? and day = ?".
		for (int i = 0; i < getKeyCount(); i++)
			where.append(i == 0 ? " where " : " and ").append(getColumns()[i]).append(" = ?");
		return where.toString();
	}

	private String placeholders()
	{
		// Starts with one extra ? for sync_stamp, so two columns give "?, ?, ?".
		StringBuilder p = new StringBuilder("?");
		for (int i = 0; i < getColumns().length; i++)
			p.append(", ?");
		return p.toString();
	}

	@Override
	public String getSelectString() { return "select " + columnList() + " from " + getTableName() + " "; }

	@Override
	protected String getInsertString() { return "insert into " + getTableName() + "(" + columnList() + ") values(" + placeholders() + ")"; }

	@Override
	protected String getReplaceString() { return "replace into " + getTableName() + "(" + columnList() + ") values(" + placeholders() + ")"; }

	@Override
	protected String getDeleteString() { return "delete from " + getTableName() + keyWhere(); }

	/**
	 * Updates are written as a replace of the whole row, the same SQL as getReplaceString.
	 */
	@Override
	protected String getUpdateString() { return "replace into " + getTableName() + "(" + columnList() + ") values(" + placeholders() + ")"; }

	@Override
	protected String getSelectByPrimaryKeyString() { return getSelectString() + keyWhere(); }

	@Override
	protected String getFullIteratorString() { return getSelectString(); }

	@Override
	protected String getExistenceQueryString() { return "select exists(select 1 from " + getTableName() + keyWhere() + " limit 1)"; }

	@Override
	protected boolean bindAllColumns(DbStatement stmt, errorInfo info)
	{
		for (int i = 0; i < values.length; i++)
			bindValue(stmt, values[i], i + 1, info);
		// sync_stamp takes the last placeholder, after all column values, matching columnList.
		stmt.bind(sync_stamp, values.length + 1, info);
		return true;
	}

	@Override
	protected boolean bindForFullUpdate(DbStatement stmt, errorInfo info) { return bindAllColumns(stmt, info); }

	@Override
	protected boolean bindStatementByPrimaryKey(DbStatement stmt, errorInfo info)
	{
		for (int i = 0; i < getKeyCount(); i++)
			bindValue(stmt, values[i], i + 1, info);
		return true;
	}

	@Override
	protected boolean bindQueryByPrimaryKey(DbBaseQuery stmt, errorInfo info)
	{
		// Query parameters here are 0-based, unlike the statement binds, and every key value is
		// passed as text.
		for (int i = 0; i < getKeyCount(); i++)
			stmt.setParameter(values[i] == null ? "" : values[i].toString(), i);
		return true;
	}

	@Override
	protected boolean bindFullIterator(DbBaseQuery stmt, errorInfo info) { return true; }

	@Override
	protected void getDbValues(DbBaseQuery qry)
	{
		// Columns are read back as strings in select order, with sync_stamp at index
		// values.length.
		for (int i = 0; i < values.length; i++)
			values[i] = qry.getValue(i, "");
		sync_stamp = qry.getValue(values.length, sync_stamp);
	}
}
