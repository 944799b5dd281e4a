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

    /**
     * Log tag is the simple class name, "DbCacheManager".
     */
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
        // Without a where clause every stamp goes, so isValid reports false for every target until
        // setUpdated writes it again.
        stm.setSqlString("delete from " + TABLE_NAME);
        int rows = stm.executeUpdateDelete(info);
        if (info.isAllOk()) {
            Log.i(LOG_TAG, "cache invalidated, " + rows + " targets removed.");
        }
    }

    /**
     * @param target cached target
     * @return true when the target was downloaded less than its validity ago; a target with no
     * validity in the expire map is never cached
     */
    public static synchronized boolean isValid(String target) {
        // A target missing from the expire map has no validity, so it counts as never cached and
        // each of its downloads runs.
        Long validity = expireMap.get(target);
        DbContext db = DbSelector.get(DbID.Cache);
        if (validity == null || db == null)
            return false;

        errorInfo info = new errorInfo();
        DbSelect select = db.createSelect();
        select.setSqlString("select last_update from " + TABLE_NAME + " where cache_key = ?");
        select.setParameter(target, 0);
        // 0 means "never downloaded": it stays 0 when the select fails or returns no value, and
        // then the target is not valid.
        long lastUpdate = 0;
        if (select.select(info)) {
            lastUpdate = select.getValue(0, 0L);
            select.close(info);
        }
        // age >= 0 rejects a stamp in the future, as after the clock was set back. Example:
        // downloaded 600000 ms ago with a validity of 900000 ms is valid; at 900000 ms it is not.
        long age = System.currentTimeMillis() - lastUpdate;
        return info.isAllOk() && lastUpdate > 0 && age >= 0 && age < validity;
    }

    /**
     * the target was downloaded now (kept only for the targets of the expire map)
     *
     * @param target cached target
     * @param info   error collector
     */
    public static synchronized void setUpdated(String target, errorInfo info) {
        DbContext db = DbSelector.get(DbID.Cache);
        // An earlier error in info skips the stamp, so data from a failed download are not marked
        // fresh.
        if (!expireMap.containsKey(target) || db == null || !info.isAllOk())
            return;

        DbStatement stm = db.createStatement();
        // replace into keeps only the time of the latest download for the key.
        stm.setSqlString("replace into " + TABLE_NAME + "(cache_key, last_update) values(?, ?)");
        stm.bind(target, 1, info).bind(System.currentTimeMillis(), 2, info);
        stm.executeUpdateDelete(info);
    }
}
