package com.renvalor.hruilib.asyncjob;

import android.os.Bundle;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A unit of work run by an {@link AsyncJobManager}: {@link #onExecuteInBackground} runs on a
 * worker thread, then exactly one of the result callbacks runs on the main thread.
 *
 * @param <T> type of the result produced in background
 */
public interface AsyncJob<T> {

    /**
     * Runs on a worker thread.
     *
     * @param extras    the extras given to the manager, may be null
     * @param errorInfo the manager's error collector: errors added here end in {@link #onJobError}
     * @return the job result, null leads to {@link #onNullResult()}
     */
    T onExecuteInBackground(Bundle extras, errorInfo errorInfo);

    /**
     * Runs on the main thread with the non-null result of a job that reported no error.
     */
    void onJobExecuted(T result);

    /**
     * Runs on the main thread when the job reported errors or threw an exception.
     */
    void onJobError(errorInfo errorInfo);

    /**
     * Runs on the main thread when the job reported no error but returned null.
     */
    void onNullResult();
}
