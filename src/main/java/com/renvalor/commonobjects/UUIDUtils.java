package com.renvalor.commonobjects;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Generatore di identificativi univoci.
 */
public final class UUIDUtils {

    /** UUID "00000000-0000-0000-0000-000000000000": an identifier not set. */
    public static final UUID UUID_UNSET = new UUID(0L, 0L);

    private UUIDUtils() {
    }

    /** @return un nuovo UUID casuale (versione 4) in forma testuale, es. "3f2b...-..." */
    @NonNull
    public static String getRandomUniqueIdentifier() {
        // A random version 4 UUID has its version bits set, so it never equals UUID_UNSET.
        return UUID.randomUUID().toString();
    }
}
