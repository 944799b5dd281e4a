package com.renvalor.commonobjects.memoryinstancestate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Contenitore in memoria (per riferimento, senza serializzazione) degli oggetti che un'activity
 * conserva attraverso la propria ricreazione, ad esempio per una rotazione dello schermo.
 */
public class MemoryBundle {

    private final Map<String, Object> values = new HashMap<>();

    /** Conserva il valore con la chiave data (sostituisce un valore precedente). */
    public void put(@NonNull String key, @Nullable Object value) {
        // A null value is kept as well: containsKey then returns true while get returns null.
        values.put(key, value);
    }

    /** @return il valore conservato con la chiave, o null */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull String key) {
        // The cast is unchecked. A wrong T fails with ClassCastException where the caller uses the
        // result, not here.
        return (T) values.get(key);
    }

    public boolean containsKey(@NonNull String key) {
        return values.containsKey(key);
    }

    public void clear() {
        values.clear();
    }
}
