package com.renvalor.dblib;

/**
 * DAO of a table filled by synchronization with the server. Every row carries the sync level
 * (sync_stamp) of the synchronization that last wrote it, so rows older than the current level
 * can be told apart and purged.
 */
public abstract class DbSyncableDao extends DbDao {

    /**
     * sync level of the synchronization that wrote the row
     */
    protected int sync_stamp;

    public DbSyncableDao() {
        super();
    }

    /**
     * The sync level is kept: a synchronization sets it once on the object (DbSyncContext
     * setSyncStamp) and then reuses the object for every row it writes. A new object starts at 0.
     */
    @Override
    public void emptyValues() {
        // Only the inherited values are cleared. Resetting sync_stamp here would write 0 on every
        // row after the first, and the purge (sync_stamp < level) would then delete them.
        super.emptyValues();
    }
}
