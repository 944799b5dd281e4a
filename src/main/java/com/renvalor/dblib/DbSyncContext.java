package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Context of one synchronization of local tables with data downloaded from the server: the
 * rows written get the sync level of the context (setSyncStamp), and the tables registered in
 * getSyncManager() for a user are purged, at the end, of that user's rows that the
 * synchronization did not write (older sync level).
 */
public class DbSyncContext
{
	private int syncLevel;
	private final SyncTables syncManager = new SyncTables();

	private DbSyncContext(int syncLevel)
	{
		this.syncLevel = syncLevel;
	}

	/**
	 * A context to start with create(name, ei).
	 */
	public DbSyncContext()
	{
		// Seconds since the epoch fit in an int. Two synchronizations started in the same second
		// share a level, so the second one does not purge the rows of the first.
		this((int) (System.currentTimeMillis() / 1000L));
	}

	/**
	 * Starts a new synchronization on the context (name: who runs it, for the log): its level is
	 * the current time in seconds and no table is registered yet.
	 */
	public void create(String name, errorInfo ei)
	{
		syncLevel = (int) (System.currentTimeMillis() / 1000L);
		// Registrations of an earlier run are dropped, so this run purges only the tables it
		// registers.
		syncManager.tables.clear();
		syncManager.customWheres.clear();
		com.renvalor.commonobjects.logger.Logger.LogDebug("LOG_TAG_DB", name + ": sync context level " + syncLevel);
	}

	/**
	 * A new context; its level is the current time in seconds, so it is above the level of every
	 * earlier synchronization.
	 */
	public static DbSyncContext create()
	{
		return new DbSyncContext((int) (System.currentTimeMillis() / 1000L));
	}

	public int getSyncLevel()
	{
		return syncLevel;
	}

	/**
	 * The level, for callers that pass their error collector (nothing can fail here).
	 */
	public int getSyncLevel(errorInfo ei)
	{
		return syncLevel;
	}

	/**
	 * Marks the row as written by this synchronization.
	 */
	public void setSyncStamp(DbSyncableDao dao)
	{
		// Every row written through this DAO object afterwards carries the level.
		dao.sync_stamp = syncLevel;
	}

	public SyncTables getSyncManager()
	{
		return syncManager;
	}

	/**
	 * Tables (with a user_id and a sync_stamp column) whose rows of a user are replaced as a
	 * whole by the synchronization.
	 */
	public class SyncTables
	{
		/**
		 * Insertion order is kept, so tables are purged in the order they were registered.
		 */
		private final Map<String, Integer> tables = new LinkedHashMap<>();
		private final Map<String, String> customWheres = new LinkedHashMap<>();

		public void addSyncTable(String tableName, int userId)
		{
			// One user per table: registering the same table again replaces the earlier user.
			tables.put(tableName, userId);
		}

		/**
		 * Registers a table whose rows matching the SQL condition (on the table's own columns) are
		 * replaced as a whole by the synchronization.
		 */
		public void addSyncTable_CustomWhere(String tableName, String sqlWhere)
		{
			// The condition is placed into the SQL as given. The purge wraps it in parentheses, so
			// an "or" inside it stays within the condition.
			customWheres.put(tableName, sqlWhere);
		}

		/**
		 * Ends the synchronization of the registered tables: with purgeOldRows the rows of the
		 * registered users that it did not write are deleted (a partial synchronization, such as
		 * the answer of a send, passes false and keeps them).
		 */
		public void syncTables(errorInfo ei, boolean purgeOldRows)
		{
			if (purgeOldRows)
				purgeOldRows(ei);
			// After a failed purge the registrations are kept, so a later call can purge again.
			if (ei.isAllOk())
			{
				tables.clear();
				customWheres.clear();
			}
		}

		/**
		 * Deletes the rows of the registered users that this synchronization did not write.
		 */
		public void purgeOldRows(errorInfo ei)
		{
			for (Map.Entry<String, Integer> table : tables.entrySet())
			{
				// Stops at the first error; the remaining tables keep their old rows.
				if (!ei.isAllOk())
					return;
				DbStatement stmt = DbContext.get().createStatement();
				// Rows written by this synchronization have sync_stamp equal to the level and
				// stay.
				stmt.setSqlString("delete from " + table.getKey() + " where user_id = ? and sync_stamp < ?");
				stmt.bind(table.getValue(), 1, ei);
				stmt.bind(syncLevel, 2, ei);
				stmt.executeUpdateDelete(ei);
			}
			for (Map.Entry<String, String> table : customWheres.entrySet())
			{
				if (!ei.isAllOk())
					return;
				DbStatement stmt = DbContext.get().createStatement();
				stmt.setSqlString("delete from " + table.getKey() + " where (" + table.getValue() + ") and sync_stamp < ?");
				stmt.bind(syncLevel, 1, ei);
				stmt.executeUpdateDelete(ei);
			}
		}
	}
}
