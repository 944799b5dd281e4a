package com.renvalor.hruilib.preferences;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.hrobjects.authentication.HRUserAuthChecker;
import com.renvalor.hruilib.R;

/**
 * Verifica, contattando il server, la configurazione iniziale inserita dall'utente (URL del
 * server). On success it reports whether the server asks for the external (SSO) login and the SSO
 * configuration it sent; on failure it reports the error to show and whether the user may save the
 * configuration anyway.
 */
public class CheckPreferencesAsyncTask extends AsyncObservableTask<Void, Void, CheckPreferencesAsyncTask.CheckResult> {

    private final CheckPreferencesAsyncCallback callback;
    private final String serverUrl;
    private final boolean networkAvailable;

    private CheckPreferencesAsyncTask(boolean networkAvailable, CheckPreferencesAsyncCallback callback, String serverUrl) {
        this.networkAvailable = networkAvailable;
        this.callback = callback;
        this.serverUrl = serverUrl;
    }

    /**
     * Creates the task for the server URL and environment entered by the user. The server is
     * checked with an anonymous call, which does not involve the environment: a wrong environment
     * shows up at the first login.
     */
    public static CheckPreferencesAsyncTask newInstance(@NonNull Context context, @NonNull CheckPreferencesAsyncCallback callback, String serverUrl, String environment) {
        // Network state is read when the task is created, not when it runs.
        return new CheckPreferencesAsyncTask(isNetworkAvailable(context), callback, serverUrl);
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the network is assumed up, and the server call decides.
        if (connectivityManager == null) {
            return true;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected CheckResult doInBackground(Void... voids) {
        if (!networkAvailable) {
            // Offline gives the same messages as an unreachable server, without any call being
            // made.
            return CheckResult.error(R.string.communication_error, R.string.wrong_connection_data);
        }
        try {
            HRUserAuthChecker authChecker = HRUserAuthChecker.do_work_anonymous(serverUrl);
            if (!authChecker.ok()) {
                // server not reached
                return CheckResult.error(R.string.communication_error, R.string.wrong_connection_data);
            }
            if (!authChecker.response_ok()) {
                // server reached, but its answer is not the one of an HR portal
                return CheckResult.error(R.string.server_error, R.string.wrong_connection_data);
            }
            // The SSO configuration is whatever getExternalLoginSSOid returns.
            return CheckResult.ok(authChecker.isEnabledExternalLogin(), authChecker.getExternalLoginSSOid());
        } catch (Exception e) {
            Logger.Log(e);
            return CheckResult.error(R.string.communication_error, R.string.wrong_connection_data);
        }
    }

    @Override
    protected void onPostExecute(CheckResult result) {
        super.onPostExecute(result);
        // doInBackground returns a result on every path, so result is never null here.
        if (result.ok) {
            callback.onPreferencesOk(result.ssoEnabled, result.ssoJsonConfig);
        } else {
            callback.onPreferencesError(result.saveAnywayAllowed, result.titleResId, result.messageResId);
        }
    }

    /**
     * Esito della verifica.
     */
    static final class CheckResult {
        final boolean ok;
        final boolean ssoEnabled;
        final String ssoJsonConfig;
        final boolean saveAnywayAllowed;
        @StringRes
        final int titleResId;
        @StringRes
        final int messageResId;

        private CheckResult(boolean ok, boolean ssoEnabled, String ssoJsonConfig, boolean saveAnywayAllowed, int titleResId, int messageResId) {
            this.ok = ok;
            this.ssoEnabled = ssoEnabled;
            this.ssoJsonConfig = ssoJsonConfig;
            this.saveAnywayAllowed = saveAnywayAllowed;
            this.titleResId = titleResId;
            this.messageResId = messageResId;
        }

        static CheckResult ok(boolean ssoEnabled, String ssoJsonConfig) {
            // A successful result carries no messages: both resource ids are 0, and
            // saveAnywayAllowed is false.
            return new CheckResult(true, ssoEnabled, ssoJsonConfig, false, 0, 0);
        }

        /**
         * A failed check never blocks the user: the configuration may be saved anyway (for example
         * to configure the app while offline).
         */
        static CheckResult error(@StringRes int titleResId, @StringRes int messageResId) {
            // A failure always reports SSO disabled with a null configuration.
            return new CheckResult(false, false, null, true, titleResId, messageResId);
        }
    }

    public interface CheckPreferencesAsyncCallback {
        void onPreferencesOk(boolean ssoEnabled, String ssoJsonConfig);

        void onPreferencesError(boolean saveAnywayAllowed, @StringRes int titleResId, @StringRes int messageResId);
    }
}
