package com.renvalor.hrobjects.app;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Validity of the data cached by the HR app, per cached target, for DbCacheManager.
 * <p>
 * The targets come from the string-array resource "cache_expire_map", one "target=minutes" entry
 * each; an app that caches nothing defines no such array and gets an empty map.
 */
public final class HRCacheExpireMap {

    private static final String RESOURCE_NAME = "cache_expire_map";

    private HRCacheExpireMap() {
    }

    /**
     * @return cached target -> validity in milliseconds; malformed entries are skipped
     */
    public static Map<String, Long> get(Context context) {
        Map<String, Long> result = new HashMap<>();
        Resources resources = context.getResources();
        // The array is looked up by name, so an app without it still builds; 0 means the array was
        // not found.
        int id = resources.getIdentifier(RESOURCE_NAME, "array", context.getPackageName());
        if (id == 0)
            return result;

        for (String entry : resources.getStringArray(id)) {
            int sep = entry.indexOf('=');
            // This skips entries with no '=' and entries starting with '='.
            if (sep <= 0)
                continue;
            // An entry with only spaces before '=' trims to "" and is skipped below.
            String target = entry.substring(0, sep).trim();
            try {
                // "orders=30" gives 30 * 60 * 1000 = 1,800,000 ms. 0 is kept and negative values
                // are dropped; if a target repeats, the last entry wins.
                long minutes = Long.parseLong(entry.substring(sep + 1).trim());
                if (!target.isEmpty() && minutes >= 0)
                    result.put(target, minutes * 60L * 1000L);
            } catch (NumberFormatException e) {
                // skipped: not a number of minutes
            }
        }
        return result;
    }
}
