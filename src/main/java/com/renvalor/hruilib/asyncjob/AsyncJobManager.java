package com.renvalor.hruilib.asyncjob;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.renvalor.commonobjects.error.errorInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an {@link AsyncJob} on a worker thread and delivers its outcome on the main thread, bound
 * to the lifecycle of the host activity: once the activity is destroyed the outcome is dropped.
 *
 * @param <T> type of the job result
 */
public final class AsyncJobManager<T> {

    /**
     * Shared by all managers; idle threads are released after a while.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final ComponentActivity activity;
    private final Bundle extras;
    private final AsyncJob<T> job;
    private final errorInfo errorInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set on the main thread when the host is destroyed before the outcome is delivered.
     */
    private boolean cancelled = false;

    private final LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Lifecycle events arrive on the main thread, as does deliver, so this flag is
                // only read and written there.
                AsyncJobManager.this.cancelled = true;
                // Removing the observer drops the lifecycle's reference to this manager.
                source.getLifecycle().removeObserver(this);
            }
        }
    };

    private AsyncJobManager(@NonNull ComponentActivity activity, @Nullable Bundle extras, @NonNull AsyncJob<T> job, @Nullable errorInfo errorInfo) {
        this.activity = activity;
        this.extras = extras;
        this.job = job;
        // the job always receives a collector, even when the caller passes none
        this.errorInfo = errorInfo != null ? errorInfo : new errorInfo();
    }

    public static <T> AsyncJobManager<T> create(@NonNull ComponentActivity activity, @NonNull AsyncJob<T> job, @Nullable errorInfo errorInfo) {
        return create(activity, null, job, errorInfo);
    }

    public static <T> AsyncJobManager<T> create(@NonNull ComponentActivity activity, @Nullable Bundle extras, @NonNull AsyncJob<T> job, @Nullable errorInfo errorInfo) {
        return new AsyncJobManager<>(activity, extras, job, errorInfo);
    }

    /**
     * Starts the job. Nothing runs when the host activity is already destroyed.
     */
    @MainThread
    public void execute() {
        // A destroyed lifecycle sends no further events, and the background work would run only to
        // be dropped.
        if (this.activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The observer is added before the work starts, so a destroy during the work is seen.
        this.activity.getLifecycle().addObserver(this.lifecycleObserver);

        EXECUTOR.execute(() -> {
            T result = null;
            try {
                result = this.job.onExecuteInBackground(this.extras, this.errorInfo);
            } catch (Exception e) {
                // an exception is an error like any other reported one
                this.errorInfo.addError(e);
            }
            final T finalResult = result;
            // The posted delivery runs on the main looper, as AsyncJob promises for its callbacks.
            this.mainHandler.post(() -> this.deliver(finalResult));
        });
    }

    /**
     * Calls exactly one of the job's result callbacks, unless the host went away meanwhile.
     */
    private void deliver(T result) {
        // The observer is removed on every path, whether or not a callback runs.
        this.activity.getLifecycle().removeObserver(this.lifecycleObserver);
        // Either sign of a destroyed host drops the outcome, and then no callback runs at all.
        if (this.cancelled || this.activity.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        // Errors take precedence over the result. A collector given to create that already holds
        // errors also leads to onJobError, even when the job succeeds.
        if (this.errorInfo.hasErrors()) {
            this.job.onJobError(this.errorInfo);
        } else if (result == null) {
            this.job.onNullResult();
        } else {
            this.job.onJobExecuted(result);
        }
    }
}
