package com.renvalor.hrobjects.downloadws.units;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbCacheManager;
import com.renvalor.downloadmanager.downloadmanager.DownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadUnit;
import com.renvalor.hrobjects.HRDownloadQueueTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the HR download units: jobs built with the unit's cache flag, and the cache of the jobs
 * of the user the unit downloads for (the site user when the unit was made). A job is cached while
 * its target is valid in the DbCacheManager and its download task (HRDownloadQueueTask, by job
 * name) has a sync level; a forced resync puts the level back to 0, so the job runs again.
 */
public abstract class HRBaseDownloadUnit implements IDownloadUnit {

    private static final AtomicLong COUNTER = new AtomicLong();

    /**
     * The counter makes each instance's tag unique, even for two units of the same class. The same
     * tag serves as the observable name.
     */
    private final String tag = getClass().getName() + "#" + COUNTER.incrementAndGet();
    /**
     * The user is fixed when the unit is made. Its cache entries stay with that user even if the
     * site user changes later.
     */
    private final String userName = ZPrefsContext.get().getSiteUsername();
    private boolean ignoreCache;

    /**
     * @param ignoreCache true to run the jobs even when their target is cached
     */
    public void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    /**
     * @return a job builder carrying the unit's cache flag
     */
    protected DownloadJob.Builder createDefaultJobBuilder() {
        return new DownloadJob.Builder(ignoreCache);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getObservableName() {
        return tag;
    }

    /**
     * @return the user the unit downloads for
     */
    protected String getUserName() {
        return userName;
    }

    @Override
    public boolean isJobCached(Context context, IDownloadJob job) {
        // A fresh errorInfo keeps a failed lookup from marking the run as failed. A level of 0
        // means the job was never stored or a resync was forced.
        return DbCacheManager.isValid(job.getTarget())
                && HRDownloadQueueTask.getSyncLevel(userName, job.getJobName(), new errorInfo()) > 0;
    }

    @Override
    public void onJobStored(Context context, IDownloadJob job, errorInfo info) {
        DbCacheManager.setUpdated(job.getTarget(), info);
        // The sync level is the store time in whole seconds. Any such value is above 0, which
        // isJobCached reads as cached.
        HRDownloadQueueTask.setSyncLevel(userName, job.getJobName(), (int) (System.currentTimeMillis() / 1000L), info);
    }
}
