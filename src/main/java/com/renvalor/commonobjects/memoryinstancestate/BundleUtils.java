package com.renvalor.commonobjects.memoryinstancestate;

import android.content.Intent;
import android.os.Bundle;

/**
 * Puts objects that cannot be parcelled into a Bundle by reference: the object goes in a
 * MemoryBundle kept by MemoryBundleMap, the Bundle carries its key.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    /**
     * @param object    the object to carry
     * @param bundle    the Bundle that carries the key
     * @param objectTag the name of the object in the memory bundle
     * @param keyTag    the name of the key in the Bundle
     */
    public static void addObjectToBundle(Object object, Bundle bundle, String objectTag, String keyTag) {
        final MemoryBundle memoryBundle = new MemoryBundle();
        memoryBundle.put(objectTag, object);
        // Each call stores a new memory bundle under a fresh key. The key in the Bundle is the
        // only way back to the object.
        bundle.putInt(keyTag, MemoryBundleMap.getInstance().addBundle(memoryBundle));
    }

    /**
     * The object carried by the intent's extras, or null.
     */
    public static Object getObjectFromIntent(Intent intent, String objectTag, String keyTag) {
        if (intent == null)
            return null;
        // The key is read from the intent's extras, so the filled Bundle must end up as those
        // extras. A missing key reads as 0, which no bundle has. The bundle stays in the map after
        // this read.
        final MemoryBundle memoryBundle = MemoryBundleMap.getInstance().getBundle(intent.getIntExtra(keyTag, 0));
        return memoryBundle != null ? memoryBundle.get(objectTag) : null;
    }
}
