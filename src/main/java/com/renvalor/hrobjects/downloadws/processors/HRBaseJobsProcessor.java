package com.renvalor.hrobjects.downloadws.processors;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IJobsProcessor;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.List;

/**
 * Base of the HR processors of download units. Every job that wrote a payload is handed to
 * {@link #internalProcessJobs} with the job's own error collector, in a transaction of its own
 * unless the processor manages its transactions ({@link #isTransactionManaged()}). The rows are
 * written in one sync context (see {@link DbSyncContext}) for the whole run; its sync tables are
 * purged of the rows the run did not write when every job was stored.
 */
public abstract class HRBaseJobsProcessor implements IJobsProcessor {

    private static final String LOG_TAG = "HRBaseJobsProcessor";

    /**
     * Replaced at the start of every run.
     */
    private DbSyncContext syncContext = DbSyncContext.create();
    private int executionUserId;

    @Override
    public void processJobs(Context context, List<IDownloadJob> jobs, IProgressPublisher progressPublisher, errorInfo info) {
        // A fresh sync context per run, so rows written by an earlier run do not count as written
        // by this one.
        syncContext = DbSyncContext.create();
        errorInfo userInfo = new errorInfo();
        HRUser user = HRUser.getUserByName(ZPrefsContext.get().getSiteUsername(), userInfo);
        // The lookup's errors go to a throwaway collector. An unknown site user gives 0.
        executionUserId = (user != null) ? user.getUserId() : 0;

        for (IDownloadJob job : jobs) {
            // Jobs that wrote no payload are skipped, but their errors still reach info.
            if (job.shouldWritePayload()) {
                errorInfo jobInfo = job.getInfo();
                boolean ownTransaction = !isTransactionManaged();
                if (ownTransaction)
                    DbSelector.get().beginTransaction(jobInfo);
                try {
                    // A job already in error is not processed, and its transaction is rolled back.
                    if (jobInfo.isAllOk())
                        internalProcessJobs(context, job, progressPublisher, jobInfo);
                } catch (Exception e) {
                    Logger.Log(e);
                    // An exception fails only this job; the following jobs still run.
                    jobInfo.addError(e);
                }
                if (ownTransaction) {
                    if (jobInfo.isAllOk())
                        DbSelector.get().commit(jobInfo);
                    else
                        DbSelector.get().rollBack(new errorInfo());
                }
            }
            if (!job.getInfo().isAllOk())
                info.add(job.getInfo());
        }

        // The purge of unwritten rows runs only when every job succeeded. Otherwise rows a failed
        // job never wrote would be deleted.
        if (info.isAllOk()) {
            errorInfo syncInfo = new errorInfo();
            syncContext.getSyncManager().syncTables(syncInfo, true);
            info.add(syncInfo);
        }

        // Called after errors too; storedErrorInfo tells the subclass how the run went.
        onPostProcessJobs(context, info);
        if (!info.isAllOk())
            Logger.LogWarning(LOG_TAG, "%1$s: %2$s", getClass().getSimpleName(), info.toString(context));
    }

    /**
     * Stores the payload of one job.
     *
     * @param storedErrorInfo the job's error collector
     */
    protected abstract void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception;

    /**
     * @return true when the processor opens and closes its transactions itself
     */
    protected boolean isTransactionManaged() {
        return false;
    }

    @Override
    public void onPostProcessJobs(Context context, errorInfo storedErrorInfo) {
        Logger.LogDebug(LOG_TAG, "%1$s: jobs processed%2$s", getClass().getSimpleName(), storedErrorInfo.isAllOk() ? "" : " with errors");
    }

    @Override
    public boolean notifyObserversOnError() {
        return false;
    }

    /**
     * @return the sync context of the run
     */
    protected DbSyncContext getSyncContext() {
        return syncContext;
    }

    /**
     * @return the id of the user the run downloads for (the site user), 0 if not stored yet
     */
    protected int getExecutionUserId() {
        return executionUserId;
    }
}
