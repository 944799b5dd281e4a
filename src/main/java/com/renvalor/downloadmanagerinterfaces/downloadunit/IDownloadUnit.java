package com.renvalor.downloadmanagerinterfaces.downloadunit;

import android.content.Context;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * A set of download jobs run together by the DownloadManager: the unit lists its jobs, sets their
 * requirements and runs each one; the processor it names (class name, see
 * {@link #getProcessorName()}) stores what the jobs downloaded. Observers listen on the unit's tag.
 */
public interface IDownloadUnit extends IObservableTarget {

    /**
     * @return the jobs of the unit, in running order
     */
    List<IDownloadJob> configureJobs(Context context);

    /**
     * Adds to the job the requirements it needs to run.
     */
    void setRequirements(IDownloadJob job);

    /**
     * Runs the job's call and writes its payload.
     *
     * @return the job, with its outcome
     */
    IDownloadJob runJob(Context context, IDownloadJob job, IProgressPublisher progressPublisher, errorInfo info);

    /**
     * @return the class name of the {@link IJobsProcessor} that stores the payloads of the jobs
     */
    String getProcessorName();

    /**
     * @return the unique name of this unit instance
     */
    String getTag();

    /**
     * @return true when the job's target holds data still valid, so the job need not run (asked
     * only for jobs that do not ignore the cache)
     */
    boolean isJobCached(Context context, IDownloadJob job);

    /**
     * The job's payload was processed without errors: its target now holds fresh data.
     */
    void onJobStored(Context context, IDownloadJob job, errorInfo info);
}
