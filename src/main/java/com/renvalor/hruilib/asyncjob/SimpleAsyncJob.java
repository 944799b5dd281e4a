package com.renvalor.hruilib.asyncjob;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;

/**
 * An {@link AsyncJob} with default handling of errors (logged) and of null results (ignored), so
 * that a subclass only writes the background work and the result handling.
 */
public abstract class SimpleAsyncJob<T> implements AsyncJob<T> {

    private static final String LOG_TAG = "SimpleAsyncJob";

    @Override
    public void onJobError(errorInfo errorInfo) {
        // Errors only reach the log. A subclass overrides this to react to them.
        Logger.Log(LOG_TAG, errorInfo);
    }

    @Override
    public void onNullResult() {
        // a null result is not an error by default: nothing to deliver
    }
}
