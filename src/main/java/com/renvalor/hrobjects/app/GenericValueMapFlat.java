package com.renvalor.hrobjects.app;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration values of a single owner (e.g. the logged user), loaded from a values table of
 * the App database and read by key. Same table layout as {@link GenericValueMap}.
 *
 * @param <T> ident type of the owner
 */
public class GenericValueMapFlat<T> {

    /**
     * This map is replaced on every load rather than cleared, so the getters always see either the
     * old map or the new one.
     */
    private Map<String, String> values = new HashMap<>();

    /**
     * Forgets every value.
     */
    public void empty() {
        values = new HashMap<>();
    }

    /**
     * Replaces the values with those that the web application app_code stored for the owner. On
     * error no value is kept and the error is added to info.
     */
    public void doLoadValues(String table, String app_code, T ident, errorInfo info) {
        Map<String, String> loaded = GenericValueMap.loadValues(table, app_code, ident, info);
        // On error the map becomes empty rather than null, so the getters need no null check.
        values = loaded != null ? loaded : new HashMap<String, String>();
    }

    public String getValueString(String key, String def) {
        String value = values.get(key);
        return value != null ? value : def;
    }

    public int getValueInt(String key, int def) {
        return GenericValueMap.parseInt(values.get(key), def);
    }

    public long getValueLong(String key, long def) {
        return GenericValueMap.parseLong(values.get(key), def);
    }

    public double getValueDouble(String key, double def) {
        return GenericValueMap.parseDouble(values.get(key), def);
    }

    public boolean getValueBoolean(String key, boolean def) {
        return GenericValueMap.parseBoolean(values.get(key), def);
    }
}
