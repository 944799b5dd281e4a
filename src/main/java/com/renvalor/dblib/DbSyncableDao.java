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
     * A new row has no sync level yet.
     */
    @Override
    public void emptyValues() {
        super.emptyValues();
        sync_stamp = 0;
    }
}
