package com.renvalor.commonobjects;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Generatore di identificativi univoci.
 */
public final class UUIDUtils {

    private UUIDUtils() {
    }

    /** @return un nuovo UUID casuale (versione 4) in forma testuale, es. "3f2b...-..." */
    @NonNull
    public static String getRandomUniqueIdentifier() {
        return UUID.randomUUID().toString();
    }
}
