package com.renvalor.hrobjects.app;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.IHRCompanyIdent;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHRSbjIdent;
import com.renvalor.hrinterfaces.IHRUserIdent;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration values of several owners (e.g. every company of the user), loaded from a values
 * table of the App database and read by owner and key.
 * <p>
 * The values table has the columns app_code, owner_key, value_key and value (text); owner_key is
 * built by {@link #ownerKey(Object)} from the owner's ident.
 *
 * @param <T> ident type of the owners
 */
public class GenericValueMap<T> {

    /**
     * Owners are found through the ident's equals and hashCode.
     */
    private final Map<T, Map<String, String>> values = new HashMap<>();

    /**
     * Forgets the values of every owner.
     */
    public void empty() {
        values.clear();
    }

    /**
     * Loads (again) the values that the web application app_code stored for the owner. On error
     * the owner keeps no values and the error is added to info.
     */
    public void doLoadValues(String table, String app_code, T ident, errorInfo info) {
        // The old values are removed first, so a failed reload cannot leave stale values behind.
        values.remove(ident);
        Map<String, String> loaded = loadValues(table, app_code, ident, info);
        if (loaded != null)
            values.put(ident, loaded);
    }

    public String getValueString(T ident, String key, String def) {
        String value = getRawValue(ident, key);
        return value != null ? value : def;
    }

    public int getValueInt(T ident, String key, int def) {
        return parseInt(getRawValue(ident, key), def);
    }

    public long getValueLong(T ident, String key, long def) {
        return parseLong(getRawValue(ident, key), def);
    }

    public double getValueDouble(T ident, String key, double def) {
        return parseDouble(getRawValue(ident, key), def);
    }

    public boolean getValueBoolean(T ident, String key, boolean def) {
        return parseBoolean(getRawValue(ident, key), def);
    }

    private String getRawValue(T ident, String key) {
        Map<String, String> owner_values = values.get(ident);
        return owner_values != null ? owner_values.get(key) : null;
    }

    //region shared with GenericValueMapFlat

    /**
     * Key of an owner in the values table: a prefix for the kind of ident (user, subject,
     * employee, company) and the ident's text, e.g. "E:" + employee ident.
     */
    static String ownerKey(Object ident) {
        String prefix;
        // Order matters: an ident that implements several of these interfaces gets the first
        // matching prefix, with employee checked before subject.
        if (ident instanceof IHREmpIdent)
            prefix = "E:";
        else if (ident instanceof IHRSbjIdent)
            prefix = "S:";
        else if (ident instanceof IHRCompanyIdent)
            prefix = "C:";
        else if (ident instanceof IHRUserIdent)
            prefix = "U:";
        else
            prefix = "";
        return prefix + String.valueOf(ident);
    }

    /**
     * Reads the key/value pairs of one owner. Errors of this read are added to info and give
     * null; errors already in info do not stop the read.
     */
    static Map<String, String> loadValues(String table, String app_code, Object ident, errorInfo info) {
        Map<String, String> result = new HashMap<>();
        // A separate errorInfo lets the read run even when info already holds errors, and only
        // this read's errors decide the null result.
        errorInfo read_info = new errorInfo();
        DbQuery query = DbContext.get().createQuery();
        query.setSqlString("select value_key, value from " + table + " where app_code = ? and owner_key = ?");
        query.setParameter(app_code == null ? "" : app_code, 0);
        query.setParameter(ownerKey(ident), 1);
        if (query.open(read_info)) {
            // Reading stops at the first error, and a partial result is then discarded.
            while (read_info.isAllOk() && query.ReadNext(read_info) == DbQuery.QueryStatus.Ready) {
                // If a key repeats, the last row wins; missing column values read as "".
                result.put(query.getValue(0, ""), query.getValue(1, ""));
            }
            query.close(read_info);
        }
        if (!read_info.isAllOk()) {
            info.add(read_info);
            return null;
        }
        return result;
    }

    static int parseInt(String value, int def) {
        if (value == null)
            return def;
        try {
            // Surrounding spaces are ignored, so " 12 " gives 12; "1.5" or an overflowing number
            // gives def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static long parseLong(String value, long def) {
        if (value == null)
            return def;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double parseDouble(String value, double def) {
        if (value == null)
            return def;
        try {
            // Java's double syntax is accepted, so "1e3" gives 1000.0 and "NaN" gives NaN.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * "1"/"true" are true, "0"/"false" are false (case ignored); anything else gives def.
     */
    static boolean parseBoolean(String value, boolean def) {
        if (value == null)
            return def;
        String v = value.trim();
        // Values such as "yes" or "2" fall through to def.
        if (v.equals("1") || v.equalsIgnoreCase("true"))
            return true;
        if (v.equals("0") || v.equalsIgnoreCase("false"))
            return false;
        return def;
    }

    //endregion
}
