package com.renvalor.hrobjects.app;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbStatement;

/**
 * Writes the configuration values that {@link GenericValueMap} reads: one row per web application
 * (app_code), owner (owner_key, see GenericValueMap.ownerKey) and key, the value as text.
 */
public class GenericValue {

    public void writeValueString(String table, String app_code, Object ident, String key, String value, errorInfo info) {
        // An earlier error skips the write, so a chain of writes sharing info stops at the first
        // failure.
        if (!info.isAllOk())
            return;
        DbStatement stm = DbContext.get().createStatement();
        stm.setSqlString("replace into " + table + " (app_code, owner_key, value_key, value) values (?, ?, ?, ?)");
        // A null app_code and a null value are stored as empty text; loadValues also queries ""
        // for a null app_code, so the two stay in step.
        stm.bind(app_code == null ? "" : app_code, 1, info)
                .bind(GenericValueMap.ownerKey(ident), 2, info)
                .bind(key, 3, info)
                .bind(value == null ? "" : value, 4, info);
        stm.executeUpdateDelete(info);
    }

    public void writeValueLong(String table, String app_code, Object ident, String key, long value, errorInfo info) {
        // Stored as decimal text, which parseLong reads back.
        writeValueString(table, app_code, ident, key, Long.toString(value), info);
    }

    /**
     * Stored as "1" or "0", as GenericValueMap.getValueBoolean reads them.
     */
    public void writeValueBoolean(String table, String app_code, Object ident, String key, boolean value, errorInfo info) {
        writeValueString(table, app_code, ident, key, value ? "1" : "0", info);
    }
}
