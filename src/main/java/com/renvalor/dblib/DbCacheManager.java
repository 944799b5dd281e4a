package com.renvalor.dblib;

import android.util.Log;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Data cache bookkeeping. The Cache database keeps, in table {@value #TABLE_NAME}, when each cached
 * target (usually a table name) was last downloaded; the expire map tells for each target how long,
 * in milliseconds, the downloaded data stay valid.
 */
public class DbCacheManager {

    /**
     * table of the Cache database with one row per cached target
     */
    public static final String TABLE_NAME = "db_cache_status";

    private static final String LOG_TAG = DbCacheManager.class.getSimpleName();

    /**
     * target -> validity in milliseconds
     */
    private static Map<String, Long> expireMap = Collections.emptyMap();

    private DbCacheManager() {
    }

    /**
     * set the validity of the cached targets
     *
     * @param theExpireMap target name -> validity in milliseconds (null for none)
     */
    public static synchronized void initialize(Map<String, Long> theExpireMap) {
        // A copy is kept, so later changes to the caller's map do not alter the configured policy.
        expireMap = (theExpireMap == null) ?
                Collections.<String, Long>emptyMap() :
                Collections.unmodifiableMap(new HashMap<>(theExpireMap));
        Log.d(LOG_TAG, "initialized with " + expireMap.size() + " cached targets.");
    }

    /**
     * invalidate every cached target, so the next download of each one runs again
     *
     * @param info error collector
     */
    public static synchronized void invalidate(errorInfo info) {
        DbContext db = DbSelector.get(DbID.Cache);
        if (db == null) {
            info.addError(new IllegalStateException("database " + DbID.Cache.name() + ": not open."));
            return;
        }

        DbStatement stm = db.createStatement();
        stm.setSqlString("delete from " + TABLE_NAME);
        int rows = stm.executeUpdateDelete(info);
        if (info.isAllOk()) {
            Log.i(LOG_TAG, "cache invalidated, " + rows + " targets removed.");
        }
    }
}
