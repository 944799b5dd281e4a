package com.renvalor.commonobjects.permissions;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Chi può chiedere permessi a runtime (tipicamente un'activity, che riceve i risultati di sistema).
 */
public interface PermissionRequestSubscriber {

    /**
     * Contatore condiviso dei codici di richiesta: ogni richiesta aperta lo incrementa e lo
     * decrementa quando termina, così le richieste aperte insieme hanno codici diversi.
     */
    AtomicInteger permissionsRequestCode = new AtomicInteger(0);

    /**
     * Chiede i permessi; se non sono già concessi e c'è una spiegazione, la mostra prima della richiesta.
     */
    void requestPermissions(String[] permissions, String explanation, PermissionRequestCallback callback);

    /**
     * Single-permission form of requestPermissions. As an interface field, permissionsRequestCode
     * above is static and final, so every implementer shares one counter.
     */
    void requestPermission(String permission, String explanation, PermissionRequestCallback callback);

    /** @return l'activity che mostra le richieste e ne riceve i risultati */
    Activity getPermissionSubscriberActivity();
}
