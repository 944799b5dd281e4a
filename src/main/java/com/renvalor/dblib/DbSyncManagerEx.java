/*
 * Collects DAOs, each with a context value, and syncs them in the order they were added. This can
 * run inside one transaction that is committed only if every doSync returns without an exception.
 * It also keeps a numeric sync level per sync code in the zsync_status table. That level is read
 * and advanced once, then cached until reset. Set the sync code before asking for the level.
 */
package com.renvalor.dblib;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;

import java.util.Comparator;
import java.util.TreeSet;

public class DbSyncManagerEx {
	
	public void setSyncCode(String syncCode) {
		this.syncCode = syncCode;
	}
	
	protected String syncCode;

	protected int nextSyncLevel = -1;
	protected int currentSyncLevel = 0;
	
	protected class DbDaoSyncContext {
		public int SyncContext =0;
		public DbSyncableDao Dao;
		/**
		 * Each new context takes the next number from the outer counter, so no two entries compare
		 * equal. The same DAO added twice is therefore kept twice, and reset does not restart the
		 * counter.
		 */
		final int order = nextOrder++;
		
		public DbDaoSyncContext() {
		}
		
		public DbDaoSyncContext(DbSyncableDao dao, int syncContext) {
			this.Dao = dao;
			this.SyncContext = syncContext;
		}
	}
	
	private int nextOrder = 0;

	/**
	 * TreeSet needs an order; DbDaoSyncContext is not Comparable, so a comparator keeps
	 * the order in which the DAOs were added.
	 */
	protected TreeSet<DbDaoSyncContext> syncTables;
	public TreeSet<DbDaoSyncContext> getSyncTables() {
		if(syncTables==null) {
			syncTables = new TreeSet<DbDaoSyncContext>(new Comparator<DbDaoSyncContext>() {
				@Override
				public int compare(DbDaoSyncContext a, DbDaoSyncContext b) {
					return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
				}
			});
		}
		
		return syncTables;
	}

	public DbSyncManagerEx AddSyncTable(DbSyncableDao dao, int syncContext) {
		DbDaoSyncContext dsc = new DbDaoSyncContext(dao, syncContext);
		// syncTables is created by getSyncTables() when it is still null.
		this.getSyncTables().add(dsc);
		return this;
	}

	public DbSyncManagerEx AddSyncTable(DbSyncableDao dao) {
		return this.AddSyncTable(dao, 0);
	}

	public void reset() {
		nextSyncLevel = -1;
		currentSyncLevel = 0;

		if(syncTables!=null)
			syncTables.clear();

		syncTables = null;
	}

	public boolean syncTables(errorInfo syncErrors, boolean useAutoTransaction) {
		boolean success = false;
		// check if the tables list is set
		if(this.syncTables!=null) {
			if(useAutoTransaction)
				DbContext.get().beginTransaction(syncErrors);

			try {
				// Set only after every doSync has completed, so an exception leads to a rollback.
				for(DbDaoSyncContext table : this.syncTables) {
					table.Dao.doSync(table.SyncContext);
				}
				success = true;
			} catch(Exception ex) {
				syncErrors.addError(new errorItem(ex));
			}

			if(useAutoTransaction) {
				if(success)
					DbContext.get().commit(syncErrors);
				else
					DbContext.get().rollBack(syncErrors);
			}
		}
		return success;
	}
	
	// return current-next-sync level
	public int getNextSyncLevel(errorInfo errors) {
		DbSelect dbSelect;
		DbStatement dbStatement;
		boolean isOk;
		
		try {
			// The level is read and advanced only on the first call after construction or reset.
			// Later calls return the cached value without touching the table.
			if(nextSyncLevel==-1) {
				dbSelect = DbContext.get().createSelect();
				dbSelect.setSqlString("select sync_code, sync_value, last_sync from zsync_status where sync_code = ?");
				dbSelect.setParameter(syncCode, 0);
				
				isOk = dbSelect.select(errors);
				if(isOk) {
					// If the select yields 4 here, the current level becomes 4 and the next
					// becomes 5. The row is then updated to 5 with the current time.
					currentSyncLevel = dbSelect.getValue(1, currentSyncLevel);
					nextSyncLevel = currentSyncLevel + 1;

					dbStatement = DbContext.get().createStatement();
					dbStatement.setSqlString("update zsync_status set sync_value = ?, last_sync = ? where sync_code = ?");
					dbStatement.bind(nextSyncLevel, 1, errors);
					dbStatement.bind(HRDateTime.now(), 2, errors);
					dbStatement.bind(syncCode , 3, errors);
					dbStatement.executeUpdateDelete(errors);
				}
				else {
					// When the select reports failure, the level starts at 1 and a new row for
					// this sync code is inserted with the current time.
					currentSyncLevel = 0;
					// first sync level
					nextSyncLevel = 1;
					
					dbStatement = DbContext.get().createStatement();
					dbStatement.setSqlString("insert into zsync_status (sync_code, sync_value, last_sync) values (?,?,?) ");
					dbStatement.bind(syncCode,1,errors);
					dbStatement.bind(nextSyncLevel,2,errors);
					dbStatement.bind(HRDateTime.now(),3,errors);
					dbStatement.executeInsert(errors);
				}
			}
		} catch(Exception ex) {
			errors.addError(new errorItem(ex));
		}
		
		return nextSyncLevel;
	}
}
