package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the download work of the App (download units and their jobs) one at a time on a
 * background thread, in queue order.
 */
public class DownloadManager {

    private static final String LOG_TAG = DownloadManager.class.getSimpleName();

    private static DownloadManager _instance;

    private Context context;
    private ThreadPoolExecutor executor;

    private DownloadManager() {
    }

    public static synchronized DownloadManager get() {
        if (_instance == null)
            _instance = new DownloadManager();

        return _instance;
    }

    /**
     * keep the application context and start the background executor; calling it again keeps
     * the executor already running
     *
     * @param context any context of the App
     */
    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (executor == null) {
            // One worker: downloads write the local database, so they never run side by side.
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    runnable -> {
                        Thread thread = new Thread(runnable, "DownloadManager");
                        thread.setPriority(Thread.NORM_PRIORITY - 1);
                        return thread;
                    });
            Log.d(LOG_TAG, "initialized.");
        }
    }

    /**
     * drop the downloads still waiting in the queue; the one already running ends normally
     */
    public synchronized void clearDownloadQueue() {
        if (executor != null) {
            int dropped = executor.getQueue().size();
            executor.getQueue().clear();
            Log.d(LOG_TAG, "download queue cleared, " + dropped + " pending downloads dropped.");
        }
    }
}
