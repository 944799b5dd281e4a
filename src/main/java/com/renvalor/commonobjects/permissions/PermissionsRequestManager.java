/*
 * Drives one runtime permission request. The setters fill the fields, and checkPermission finds
 * the missing permissions. It then answers at once, shows the explanation dialog, or asks the
 * system. The system's reply must be passed back by the subscriber's activity to
 * raiseRequestPermissionResult. Both paths end in deliver, which calls the callback once per
 * permission and then once with all results. The request code ties the system reply to this
 * manager, and setRequestSubscriber must be called before checkPermission, which reads the
 * activity from it.
 */
package com.renvalor.commonobjects.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvalor.commonobjects.string.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gestisce una singola richiesta di permessi a runtime: verifica quelli già concessi, mostra
 * se serve la spiegazione, chiede gli altri al sistema e distribuisce l'esito alla callback.
 */
public class PermissionsRequestManager {

    /**
     * Avvisa chi ha aperto la richiesta quando i permessi erano già concessi e quindi non arriverà
     * alcun risultato dal sistema.
     */
    public interface PermissionRequestSubscriberCallback {
        /**
         * Called only on the already-granted path, once per permission, after the main callback
         * has had its results.
         */
        void onPermissionAlreadyGranted(int requestCode, String permission);
    }

    /**
     * Starts empty, so checkPermission without setPermissions finds nothing missing and delivers
     * empty arrays at once.
     */
    private String[] permissions = new String[0];
    /**
     * Defaults to 0; a system reply is accepted only when its code equals this value.
     */
    private int requestCode;
    private PermissionRequestSubscriber requestSubscriber;
    private PermissionRequestCallback permissionRequestCallback;
    private PermissionRequestSubscriberCallback subscriberCallback;
    private String explanation;

    private PermissionsRequestManager() {
    }

    public static PermissionsRequestManager newInstance() {
        return new PermissionsRequestManager();
    }

    //region builder

    public PermissionsRequestManager setPermissions(@NonNull String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionsRequestManager setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionsRequestManager setRequestSubscriber(@NonNull PermissionRequestSubscriber requestSubscriber) {
        this.requestSubscriber = requestSubscriber;
        return this;
    }

    public PermissionsRequestManager setPermissionRequestCallback(@Nullable PermissionRequestCallback callback) {
        this.permissionRequestCallback = callback;
        return this;
    }

    public PermissionsRequestManager setPermissionRequestSubscriberCallback(@Nullable PermissionRequestSubscriberCallback callback) {
        this.subscriberCallback = callback;
        return this;
    }

    public PermissionsRequestManager setPermissionExplanation(@Nullable String explanation) {
        this.explanation = explanation;
        return this;
    }

    //endregion

    /**
     * Avvia la richiesta. Se tutti i permessi sono già concessi l'esito è immediato; altrimenti,
     * con showExplanation e una spiegazione impostata, la spiegazione viene mostrata quando il
     * sistema lo suggerisce, poi i permessi mancanti vengono chiesti al sistema.
     */
    public void checkPermission(boolean showExplanation) {
        final Activity activity = requestSubscriber.getPermissionSubscriberActivity();
        final List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // Combined with OR: one missing permission the system suggests explaining is
                // enough to show the explanation for the whole request.
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }

        // No system request is made on this path, so no system reply will follow and the result is
        // delivered right away.
        if (missing.isEmpty()) {
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            deliver(permissions, results);
            if (subscriberCallback != null) {
                for (String permission : permissions)
                    subscriberCallback.onPermissionAlreadyGranted(requestCode, permission);
            }
            return;
        }

        // All three must hold; a first request usually has no rationale and goes straight to the
        // system.
        if (showExplanation && rationale && !StringUtilities.isEmpty(explanation)) {
            // The dialog cannot be dismissed by touching outside it. Cancel passes an empty result
            // array, which raiseRequestPermissionResult turns into all denied.
            new AlertDialog.Builder(activity)
                    .setMessage(explanation)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> requestFromSystem(activity))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                            raiseRequestPermissionResult(requestCode, permissions, new int[0]))
                    .show();
        } else {
            requestFromSystem(activity);
        }
    }

    private void requestFromSystem(Activity activity) {
        // The full array is requested, not just the missing entries, so the reply also covers
        // permissions already granted.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Distribuisce il risultato di sistema (onRequestPermissionsResult) alla callback; un risultato
     * vuoto (richiesta annullata) vale come tutti negati.
     */
    public void raiseRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A reply carrying another manager's request code is ignored here.
        if (requestCode != this.requestCode)
            return;
        // An empty permissions array falls back to the stored ones. For example, after Cancel,
        // stored [A, B] with no grant results gives [DENIED, DENIED].
        String[] perms = permissions.length > 0 ? permissions : this.permissions;
        int[] results = new int[perms.length];
        for (int i = 0; i < perms.length; i++)
            results[i] = i < grantResults.length ? grantResults[i] : PackageManager.PERMISSION_DENIED;
        deliver(perms, results);
    }

    private void deliver(String[] perms, int[] results) {
        // Without a callback nothing is delivered, not even the final summary.
        if (permissionRequestCallback == null)
            return;
        for (int i = 0; i < perms.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED)
                permissionRequestCallback.onPermissionGranted(requestCode, perms[i]);
            else
                permissionRequestCallback.onPermissionDenied(requestCode, perms[i]);
        }
        // The summary comes after all per-permission calls and uses the field's request code.
        permissionRequestCallback.onPermissionsResult(requestCode, perms, results);
    }
}
