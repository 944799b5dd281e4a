package com.renvalor.commonobjects.os;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

/**
 * AsyncTask che avvisa un osservatore quando termina o viene annullato (ad esempio l'activity che
 * la annulla quando si ferma e smette di seguirla quando finisce).
 */
public abstract class AsyncObservableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Osservatore della fine di un task.
     */
    public interface OnTaskFinishedListener {
        /** Il task ha completato l'esecuzione (dopo onPostExecute). */
        void onTaskFinished(AsyncObservableTask asyncTask);

        /** Il task è stato annullato. */
        void onTaskCancelled(AsyncObservableTask asyncTask);
    }

    @Nullable
    private OnTaskFinishedListener taskFinishedListener;

    public void setTaskFinishedListener(@Nullable OnTaskFinishedListener listener) {
        this.taskFinishedListener = listener;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // The listener runs after super, so it sees the onPostExecute work done. AsyncTask calls
        // only one of onPostExecute and onCancelled.
        if (taskFinishedListener != null)
            taskFinishedListener.onTaskFinished(this);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask's default onCancelled(Result) calls this method. A subclass that overrides
        // onCancelled(Result) without calling super skips the listener.
        super.onCancelled();
        if (taskFinishedListener != null)
            taskFinishedListener.onTaskCancelled(this);
    }
}
