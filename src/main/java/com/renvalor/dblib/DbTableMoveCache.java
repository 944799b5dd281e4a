package com.renvalor.dblib;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * Moves the data cache bookkeeping of older installations out of the App database into the Cache
 * database.
 */
public class DbTableMoveCache extends DbTableMove {

    /**
     * Shared by the select and the insert, so each value read binds to the same column it came
     * from.
     */
    private static final String CACHE_COLUMNS = "cache_key, last_update";

    public DbTableMoveCache() {
        // Set first: the addTable call passes it as the destination database.
        dbID = DbID.Cache;

        addTable(dbID, DbCacheManager.TABLE_NAME);
        addSelect(DbCacheManager.TABLE_NAME, "select " + CACHE_COLUMNS + " from " + DbCacheManager.TABLE_NAME);
        // replace into lets a row already in the Cache database be overwritten instead of failing
        // the move.
        addInsert(DbCacheManager.TABLE_NAME, "replace into " + DbCacheManager.TABLE_NAME + "(" + CACHE_COLUMNS + ") values(?, ?)");
    }

    /**
     * Nothing else refers to the moved table in the App database.
     */
    @Override
    protected void execOtherActionOnApplicationDb(errorInfo error) {
    }
}
