package com.renvalor.commonobjects.memoryinstancestate;

import android.util.SparseArray;

/**
 * Keeps MemoryBundles in process memory under int keys, so objects that cannot be parcelled can
 * travel with an Intent or a Bundle (which carries only the key).
 */
public final class MemoryBundleMap {

    private static MemoryBundleMap instance;

    private final SparseArray<MemoryBundle> bundles = new SparseArray<>();
    /**
     * Keys count up from 1, so 0 stays free to mean "no bundle".
     */
    private int lastKey = 0;

    private MemoryBundleMap() {
    }

    public static synchronized MemoryBundleMap getInstance() {
        if (instance == null)
            instance = new MemoryBundleMap();
        return instance;
    }

    /**
     * Keeps the bundle; the key is never 0, which stands for "no bundle".
     *
     * @return the key to get the bundle back
     */
    public synchronized int addBundle(MemoryBundle bundle) {
        final int key = ++this.lastKey;
        this.bundles.put(key, bundle);
        return key;
    }

    /**
     * The bundle of the key, which stays kept; null when there is none.
     */
    public synchronized MemoryBundle getBundle(int key) {
        // Reading does not remove anything: the bundle and its objects stay in memory until
        // removeBundle.
        return this.bundles.get(key);
    }

    /**
     * Takes the bundle of the key out of the map; null when there is none.
     */
    public synchronized MemoryBundle removeBundle(int key) {
        // The read and the removal run under one lock, so no other call to this map runs between
        // them.
        final MemoryBundle bundle = this.bundles.get(key);
        this.bundles.remove(key);
        return bundle;
    }
}
