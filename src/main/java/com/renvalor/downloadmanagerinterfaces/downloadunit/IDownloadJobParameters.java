package com.renvalor.downloadmanagerinterfaces.downloadunit;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/**
 * Named values a unit gives its job for the job's processor.
 */
public interface IDownloadJobParameters {

    /**
     * @return the date range stored under the key, null when there is none
     */
    IHRDateRange getDateRange(String key);
}
