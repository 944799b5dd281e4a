package com.renvalor.commonobjects.permissions;

import androidx.annotation.NonNull;

/**
 * Riceve l'esito di una richiesta di permessi fatta con un {@link PermissionRequestSubscriber}.
 */
public interface PermissionRequestCallback {

    /** Chiamato per ogni permesso concesso. */
    void onPermissionGranted(int requestCode, @NonNull String permission);

    /** Chiamato per ogni permesso negato (anche se l'utente annulla la richiesta). */
    void onPermissionDenied(int requestCode, @NonNull String permission);

    /** Chiamato alla fine, con l'esito di tutti i permessi (valori di PackageManager.PERMISSION_*). */
    void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
