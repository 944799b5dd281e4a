package com.renvalor.downloadmanagerinterfaces.downloadunit;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

/**
 * Stores the payloads of the jobs of a download unit. The DownloadManager creates it by the class
 * name the unit gives (public no-argument constructor), once per run of the unit.
 */
public interface IJobsProcessor {

    /**
     * Processes every job that wrote a payload, then ends the run with
     * {@link #onPostProcessJobs(Context, errorInfo)}.
     *
     * @param jobs the jobs of the unit that ran
     * @param info collects the outcome of the unit (the jobs' errors and the processing's)
     */
    void processJobs(Context context, List<IDownloadJob> jobs, IProgressPublisher progressPublisher, errorInfo info);

    /**
     * Ends the run of the unit, after every job was processed.
     */
    void onPostProcessJobs(Context context, errorInfo info);

    /**
     * @return true when the observers of the unit are told of its end also when it failed
     */
    boolean notifyObserversOnError();
}
