package com.renvalor.commonobjects.os;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.renvalor.commonobjects.logger.Logger;

/**
 * AsyncTask osservabile che può mostrare un dialog di attesa mentre è in esecuzione
 * (vedi {@link #setShowWait(Context, int)}); le sottoclassi possono preparare il dialog
 * in {@link #onPrepareDialog(DelayedProgressDialog)}.
 */
public abstract class AsyncHRPBaseTask<Params, Progress, Result> extends AsyncObservableTask<Params, Progress, Result> {

    @Nullable
    private Context context;
    @StringRes
    private int waitMessageId;
    private boolean showWait;

    /** Dialog di attesa, presente tra onPreExecute e la fine del task se richiesto. */
    @Nullable
    protected DelayedProgressDialog dialog;

    /**
     * Mostra un dialog di attesa con il messaggio indicato mentre il task è in esecuzione.
     */
    public void setShowWait(Context context, @StringRes int messageId) {
        this.context = context;
        this.waitMessageId = messageId;
        this.showWait = true;
    }

    public void setContext(@Nullable Context context) {
        this.context = context;
    }

    @Nullable
    public Context getContext() {
        return context;
    }

    /** Chiamato prima di mostrare il dialog di attesa. */
    protected void onPrepareDialog(DelayedProgressDialog dialog) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // AsyncTask runs this on the main thread. The dialog is built only when setShowWait was
        // called before execute and the context is still set.
        if (showWait && context != null) {
            dialog = new DelayedProgressDialog(context);
            dialog.setMessage(context.getString(waitMessageId));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            // This is called before show, so changes made there are in place when the dialog
            // appears. With the delayed dialog, a short task may end before the dialog appears at
            // all.
            onPrepareDialog(dialog);
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // The dialog is dismissed before super, so the finished listener runs with the dialog
        // already closed.
        dismissWait();
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        dismissWait();
        super.onCancelled();
    }

    private void dismissWait() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // la finestra del dialog non c'è più (activity chiusa)
                Logger.Log(e);
            }
            // Cleared so that later calls do nothing.
            dialog = null;
        }
    }
}
