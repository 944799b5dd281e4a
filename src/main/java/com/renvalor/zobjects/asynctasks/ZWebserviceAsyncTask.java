package com.renvalor.zobjects.asynctasks;

import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.net.ConnectivityManager;
import com.renvalor.commonobjects.os.AsyncHRPBaseTask;
import com.renvalor.zobjects.R;
import com.renvalor.zobjects.app.ZPrefsContext;

/**
 * Classe che modella una qualsiasi AsyncTask atta ad eseguire chiamate online o lato client che siano.
 */
@Deprecated
public abstract class ZWebserviceAsyncTask<Params, Progress> extends AsyncHRPBaseTask<Params, Progress, errorInfo> {

    protected boolean forceOnline;
    private boolean forceInDemoMode;
    protected Params[] parameters;
    protected boolean isWebserviceExecuted;

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    @Deprecated
    public void setForceInDemoMode(boolean forceInDemoMode) {
        this.forceInDemoMode = forceInDemoMode;
    }

    /**
     * Override prima dell'esecuzione del background task
     * viene verificato se il task pu&ograve; essere eseguito in modalit&agrave; Demo
     */
    @Override
    protected void onPreExecute() {
        // Demo mode cancels the task before it runs unless forceInDemoMode is set. cancel(false)
        // then skips doInBackground and routes to onCancelled.
        if (!forceInDemoMode && ZPrefsContext.get().isInDemoMode()) {
            // No context means no toast, but the task is still cancelled.
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.task_not_executable_in_demo_mode, Toast.LENGTH_SHORT).show();
            }
            cancel(false);
        } else {
            super.onPreExecute();
        }
    }

    @SafeVarargs
    @Override
    protected final errorInfo doInBackground(Params... params) {
        errorInfo errors = new errorInfo();
        // Params are kept in a field so subclasses can read them outside the two operation
        // callbacks.
        parameters = params;

        boolean serverAvailable = ConnectivityManager.getInstance().isServerAvailable();
        // Starts as true, so when the server is unreachable and online is not forced, the local
        // operations still run.
        boolean onlineCallSuccessfully = true;

        if (serverAvailable || forceOnline) {
            //chiamata online
            onlineCallSuccessfully = doOnlineOperations(errors, params);
            // Marks that an online attempt ran, even if it returned false.
            isWebserviceExecuted = true;
        }

        //chiamata locale
        if (onlineCallSuccessfully && !isCancelled()) {
            doLocalOperations(errors, params);
        }

        return errors;
    }

    /**
     * @param errors errori generati durante l'esecuzione
     * @param params parametri di esecuzione
     * @return un valore booleano che indica se l'esecuzione pu&ograve; continuare o meno
     */
    protected abstract boolean doOnlineOperations(errorInfo errors, Params... params);

    /**
     * @param errors errori generati durante l'esecuzione
     * @param params parametri di esecuzione
     */
    protected abstract void doLocalOperations(errorInfo errors, Params... params);
}
