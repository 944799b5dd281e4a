/*
 * Holds one download job's identity (name, target, cache flag) plus the state its run builds up:
 * requirements, an error collector, a change flag and an in-memory payload. Builder fixes the
 * identity; the unit then adds requirements, records the outcome, and the payload is written and
 * read back through the same object. shouldWritePayload ties the change flag to the collector's
 * state.
 */
package com.renvalor.downloadmanager.downloadmanager;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJobParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * A download job of a unit, made with {@link Builder}. The payload stays in memory until the
 * unit's processor reads it in the same run.
 */
public class DownloadJob implements IDownloadJob {

    private final String jobName;
    private final String target;
    private final boolean ignoreCache;
    /**
     * Starts true and is only ever ANDed, so one false requirement sticks: withRequirement(true),
     * then false, then true leaves false.
     */
    private boolean requirementsMet = true;
    private errorInfo info = new errorInfo();
    private boolean hasChanges;
    private Object payload;
    private final Map<String, Object> parameters = new HashMap<>();

    private DownloadJob(String jobName, String target, boolean ignoreCache) {
        this.jobName = jobName;
        this.target = target;
        this.ignoreCache = ignoreCache;
    }

    @Override
    public String getJobName() {
        return jobName;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    @Override
    public IDownloadJob withRequirement(boolean requirement) {
        requirementsMet &= requirement;
        return this;
    }

    @Override
    public boolean areRequirementsMet() {
        return requirementsMet;
    }

    @Override
    public IDownloadJob setInfo(errorInfo info) {
        // A null collector is swapped for an empty one, so getInfo never returns null and
        // shouldWritePayload can always call isAllOk on it.
        this.info = (info != null) ? info : new errorInfo();
        return this;
    }

    @Override
    public errorInfo getInfo() {
        return info;
    }

    @Override
    public IDownloadJob setHasChanges(boolean hasChanges) {
        this.hasChanges = hasChanges;
        return this;
    }

    @Override
    public boolean hasChanges() {
        return hasChanges;
    }

    @Override
    public boolean shouldWritePayload() {
        // Both must hold: a job with changes whose collector has an error gives false, as does an
        // error-free job without changes.
        return hasChanges && info.isAllOk();
    }

    @Override
    public void writePayload(Context context, Object payload) {
        // The context is not used; the payload stays in this field and readPayload hands back the
        // same object.
        this.payload = payload;
    }

    @Override
    public IDownloadJobParameters getParameters() {
        // The lambda reads the job's map when it is called and casts each value to IHRDateRange,
        // so a value of another type throws ClassCastException there.
        return key -> (IHRDateRange) parameters.get(key);
    }

    @Override
    public Object readPayload(Context context) {
        return payload;
    }

    @Override
    public String toString() {
        return jobName + " on " + target;
    }

    /**
     * Builds a job; the cache flag given by the unit (HRBaseDownloadUnit.setIgnoreCache) is the
     * default, onTarget(target, ignoreCache) overrides it.
     */
    public static class Builder {

        private String jobName;
        private String target;
        private boolean ignoreCache;
        private final Map<String, Object> parameters = new HashMap<>();

        public Builder(boolean defaultIgnoreCache) {
            this.ignoreCache = defaultIgnoreCache;
        }

        public Builder ofName(String jobName) {
            this.jobName = jobName;
            return this;
        }

        public Builder onTarget(String target) {
            this.target = target;
            return this;
        }

        /**
         * Replaces the builder's default cache flag; the one-argument onTarget keeps the default.
         */
        public Builder onTarget(String target, boolean ignoreCache) {
            this.target = target;
            this.ignoreCache = ignoreCache;
            return this;
        }

        /** A value for the job's processor (IDownloadJob.getParameters). */
        public Builder withParameter(String key, Object value) {
            parameters.put(key, value);
            return this;
        }

        public IDownloadJob build() {
            if (jobName == null)
                throw new IllegalStateException("download job without a name");
            // Without onTarget the target is the name: ofName("users").build() has target "users".
            DownloadJob job = new DownloadJob(jobName, (target != null) ? target : jobName, ignoreCache);
            // Copied into the job's own map, so later withParameter calls on this builder do not
            // reach a job already built.
            job.parameters.putAll(parameters);
            return job;
        }
    }
}
