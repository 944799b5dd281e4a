package com.renvalor.downloadmanagerinterfaces.downloadunit;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * One download of a download unit: a named call on a target (usually the table or the class its
 * data end in). The unit sets its requirements, runs it and writes the downloaded payload; the
 * unit's processor reads the payload back and stores it.
 */
public interface IDownloadJob {

    /**
     * @return the job's name, unique within its unit
     */
    String getJobName();

    /**
     * @return the target the job downloads (the cache and the observers know it by this name)
     */
    String getTarget();

    /**
     * @return true when the job runs even if its target is cached
     */
    boolean isIgnoreCache();

    /**
     * Adds a requirement: the job runs only if every requirement added is true.
     */
    IDownloadJob withRequirement(boolean requirement);

    /**
     * @return true when every requirement added is true
     */
    boolean areRequirementsMet();

    /**
     * Keeps the outcome of the job's call.
     */
    IDownloadJob setInfo(errorInfo info);

    /**
     * @return the outcome of the job's call (empty until the job runs)
     */
    errorInfo getInfo();

    /**
     * Tells whether the call brought new data to store.
     */
    IDownloadJob setHasChanges(boolean hasChanges);

    /**
     * The flag given to setHasChanges: whether the call brought new data to store. It is half of
     * the test in shouldWritePayload. A job whose call succeeded without changes writes no
     * payload, so there is nothing for the processor to read back for it.
     */
    boolean hasChanges();

    /**
     * @return true when the call succeeded with changes, so its payload is to be written and
     * processed
     */
    boolean shouldWritePayload();

    /**
     * Keeps the downloaded payload for the unit's processor.
     */
    void writePayload(Context context, Object payload);

    /**
     * @return the payload written by the unit, null if none
     */
    Object readPayload(Context context);

    /**
     * @return the values the unit gave the job for its processor
     */
    IDownloadJobParameters getParameters();
}
