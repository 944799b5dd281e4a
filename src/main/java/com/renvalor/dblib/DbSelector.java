/*
 * Static registry that opens, closes and deletes databases and hands their DbContext to statement
 * helpers by DbID. openDatabases clears the map and opens each configured id, so get returns null
 * for an id that has no configuration or has not been opened yet.
 */
package com.renvalor.dblib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class DbSelector {

    static protected Map<DbID, DbContext> databases = new HashMap<>();

    private DbSelector() {
    }

    static public void loadLibraries(Context context) {
        // Loads the native library sqliteX; the context argument is not used.
        System.loadLibrary("sqliteX");
    }

    static public void openDatabase(DbConfig cfg, Context context) {
        DbContext dbContext = new DbContext(cfg);
        dbContext.open(context);
        // A second open for the same id replaces the earlier entry in the map.
        databases.put(cfg.id, dbContext);
    }

    static public void openDatabases(Context context) {
        Map<DbID, DbConfig> configurations = DbConfig.getConfigurations(context);
        databases.clear();

        for (DbID id1 : DbID.values()) {
            DbConfig cfg = configurations.get(id1);
            if (cfg != null) {
                openDatabase(cfg, context);
            }
        }

    }

    static public void closeDatabase(DbID id, Context context) {
        DbContext currentDatabase = databases.get(id);
        if (currentDatabase != null) {
            currentDatabase.close(context);
            databases.remove(id);
        }

    }

    static public void closeDatabases(Context context) {
        for (DbID id1 : DbID.values()) {
            closeDatabase(id1, context);
        }
    }

    /**
     * Deletes each open database, then runs openDatabases to open every configured id again.
     */
    static public void cleanDatabases(Context context) {
        for (DbID id1 : DbID.values()) {
            DbContext currentDatabase = databases.get(id1);
            if (currentDatabase != null) {
                currentDatabase.delete(context);
                databases.remove(id1);
            }
        }
        openDatabases(context);
    }

    static public DbContext get(DbID id) {
        return databases.get(id);
    }

    @Deprecated
    static public DbContext get() {
        return databases.get(DbID.App);
    }


}
