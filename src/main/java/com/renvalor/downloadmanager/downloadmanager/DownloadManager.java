package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;
import android.util.Log;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.observablemanager.ObservableManager;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs the download work of the App (download units and their jobs) one at a time on a
 * background thread, in queue order: units asked by the screen in front (UI priority) first, then
 * high priority ones, then the others, each group in the order it was added.
 * <p>
 * A unit's run: its jobs are configured, each gets its requirements; the jobs whose requirements
 * hold and whose target is not cached (unless they ignore the cache) run; the processor the unit
 * names (by class name) stores the payloads; the stored targets are marked as cached and the
 * observers listening on the unit's tag or on the targets are told.
 */
public class DownloadManager {

    private static final String LOG_TAG = DownloadManager.class.getSimpleName();

    /** queue priorities: lower runs first */
    private static final int PRIORITY_UI = 0;
    /**
     * Units of equal priority run in the order they were queued (see QueuedUnit).
     */
    private static final int PRIORITY_HIGH = 1;
    private static final int PRIORITY_NORMAL = 2;

    private static DownloadManager _instance;

    private Context context;
    private ThreadPoolExecutor executor;
    /**
     * Gives each queued unit its queue order; PriorityBlockingQueue alone does not keep FIFO among
     * equal priorities.
     */
    private final AtomicLong sequence = new AtomicLong();
    /** units never run side by side: they write the local database */
    private final Object runLock = new Object();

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
        // The executor is created once. Later calls only refresh the context.
        if (executor == null) {
            // One worker: downloads write the local database, so they never run side by side.
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>(),
                    runnable -> {
                        Thread thread = new Thread(runnable, "DownloadManager");
                        // Below normal priority, so the main thread is favored.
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
            // Dropped units never run, so their targets stay uncached and get downloaded on their
            // next request.
            executor.getQueue().clear();
            Log.d(LOG_TAG, "download queue cleared, " + dropped + " pending downloads dropped.");
        }
    }

    /**
     * queue the unit behind the others
     */
    public void addDownloadUnit(Context context, IDownloadUnit unit) {
        enqueue(context, unit, PRIORITY_NORMAL);
    }

    /**
     * queue the unit ahead of the normal ones (e.g. downloads asked by a notification)
     */
    public void addDownloadUnitHighPriority(Context context, IDownloadUnit unit) {
        enqueue(context, unit, PRIORITY_HIGH);
    }

    /**
     * queue the unit ahead of all others: the screen in front waits for its data
     */
    public void addDownloadUnitUIPriority(Context context, IDownloadUnit unit) {
        enqueue(context, unit, PRIORITY_UI);
    }

    /**
     * run the unit now, in the calling thread (never on the main thread), after the unit that may
     * be running in the background
     *
     * @param progressPublisher receives the progress messages of the unit, may be null
     * @param info              collects the errors of the jobs and of their processing
     */
    public void runSyncDownloadUnit(Context context, IDownloadUnit unit, IProgressPublisher progressPublisher, errorInfo info) {
        // Without a publisher, progress goes to the log.
        runUnit(context, unit, progressPublisher != null ? progressPublisher : new LogProgressPublisher(context, unit), info);
    }

    private synchronized void enqueue(Context context, IDownloadUnit unit, int priority) {
        // Enqueue works even before an explicit initialize, since initialize keeps an executor
        // that already exists.
        initialize(context);
        // The task captures the application context, not the caller's.
        final Context appContext = this.context;
        // execute, not submit: submit wraps the task in a FutureTask, which is not Comparable, and
        // the priority queue would throw ClassCastException.
        executor.execute(new QueuedUnit(priority, sequence.incrementAndGet()) {
            @Override
            public void run() {
                errorInfo info = new errorInfo();
                // Errors of a background run reach only the log.
                runUnit(appContext, unit, new LogProgressPublisher(appContext, unit), info);
                if (!info.isAllOk())
                    Logger.LogWarning(LOG_TAG, "%1$s: %2$s", unit.getTag(), info.toString(appContext));
            }
        });
        Log.d(LOG_TAG, unit.getTag() + " queued, priority " + priority + ".");
    }

    private void runUnit(Context context, IDownloadUnit unit, IProgressPublisher progressPublisher, errorInfo info) {
        // Also serializes synchronous runs with the background worker.
        synchronized (runLock) {
            IJobsProcessor processor;
            try {
                // A new processor is made for every run; it needs a public no-argument
                // constructor.
                processor = (IJobsProcessor) Class.forName(unit.getProcessorName()).newInstance();
            } catch (Exception | LinkageError e) {
                info.addError(new IllegalStateException(unit.getTag() + ": processor " + unit.getProcessorName() + " not available", e));
                // Leaves before any job runs: nothing is downloaded, marked or notified.
                return;
            }

            List<IDownloadJob> ranJobs = new ArrayList<>();
            for (IDownloadJob job : unit.configureJobs(context)) {
                // Requirements come first, so the cache is looked up only for jobs that could run.
                unit.setRequirements(job);
                if (!job.areRequirementsMet()) {
                    Logger.LogDebug(LOG_TAG, "%1$s: job %2$s skipped, requirements not met", unit.getTag(), job);
                    continue;
                }
                if (!job.isIgnoreCache() && unit.isJobCached(context, job)) {
                    Logger.LogDebug(LOG_TAG, "%1$s: job %2$s skipped, target cached", unit.getTag(), job);
                    continue;
                }
                // Each job has its own outcome: a failed job does not stop the next ones.
                errorInfo jobInfo = new errorInfo();
                try {
                    // runJob may return a different job object; the returned one is the one kept.
                    job = unit.runJob(context, job, progressPublisher, jobInfo);
                } catch (RuntimeException e) {
                    jobInfo.addError(e);
                    // On an exception the assignment above did not happen, so the original job
                    // gets the error. It is marked as having no changes, so its payload is not
                    // written.
                    job.setInfo(jobInfo).setHasChanges(false);
                }
                // When the unit gave the job its own info, errors gathered in jobInfo are merged
                // into it so they are not lost.
                if (job.getInfo() != jobInfo && !jobInfo.isAllOk())
                    job.getInfo().add(jobInfo);
                // Failed jobs go to the processor too; shouldWritePayload tells it which payloads
                // to store.
                ranJobs.add(job);
            }

            errorInfo unitInfo = new errorInfo();
            processor.processJobs(context, ranJobs, progressPublisher, unitInfo);

            List<String> changedTargets = new ArrayList<>();
            // The jobs count as stored unless the unit holds an error that none of its jobs reports.
            boolean stored = unitInfo.isAllOk();
            // Example: a unit error plus a failed job still marks the good jobs stored; a unit
            // error with every job ok marks none.
            for (IDownloadJob job : ranJobs)
                stored |= !job.getInfo().isAllOk();
            for (IDownloadJob job : ranJobs) {
                if (stored && job.getInfo().isAllOk()) {
                    // The errors of onJobStored land in the unit's result.
                    unit.onJobStored(context, job, unitInfo);
                    // Each target is reported once, even when several jobs share it.
                    if (job.hasChanges() && !changedTargets.contains(job.getTarget()))
                        changedTargets.add(job.getTarget());
                }
            }
            info.add(unitInfo);

            // No notification when no job ran (all skipped or cached). On a unit error, observers
            // are told only when the processor asks for it.
            if (!ranJobs.isEmpty() && (unitInfo.isAllOk() || processor.notifyObserversOnError()))
                ObservableManager.get().notifyChanged(unit, changedTargets);
        }
    }

    /**
     * a queued unit: ordered by priority, then by the order it was queued
     */
    private abstract static class QueuedUnit implements Runnable, Comparable<QueuedUnit> {
        final int priority;
        final long order;

        QueuedUnit(int priority, long order) {
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(QueuedUnit other) {
            // Lower priority value first, then earlier queue order. Example: a UI unit queued
            // fifth runs before a normal unit queued first. Integer.compare and Long.compare avoid
            // subtraction overflow.
            return priority != other.priority ? Integer.compare(priority, other.priority) : Long.compare(order, other.order);
        }
    }

    /**
     * progress of a unit run in the background, where nobody shows it: written to the log
     */
    private static class LogProgressPublisher implements IProgressPublisher {
        private final Context context;
        private final String tag;

        LogProgressPublisher(Context context, IDownloadUnit unit) {
            this.context = context;
            this.tag = unit.getTag();
        }

        @Override
        public void publishProgressInfo(int stringResId, Object... formatArgs) {
            // The format arguments go to getString, as in a shown progress message.
            Logger.LogDebug(LOG_TAG, "%1$s: %2$s", tag, context.getString(stringResId, formatArgs));
        }

        @Override
        public void publishProgressPluralsInfo(int pluralsResId, int quantity, Object... formatArgs) {
            Logger.LogDebug(LOG_TAG, "%1$s: %2$s", tag, context.getResources().getQuantityString(pluralsResId, quantity, formatArgs));
        }

        @Override
        public boolean canPublishPercentage() {
            // The log has no progress bar, so only messages are published.
            return false;
        }
    }
}
