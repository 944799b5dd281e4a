package com.renvalor.dynamicforms2;

import java.util.HashMap;

/**
 * Valori noti (chiave -> valore) con cui inizializzare le domande di un form che dichiarano una
 * chiave nota.
 */
public class WellKnownValuesMap extends HashMap<String, Object> {

    /**
     * Entries of the given map replace those with the same key. A null map adds nothing.
     */
    public void addAllValues(WellKnownValuesMap map) {
        if (map != null) {
            putAll(map);
        }
    }
}
