package com.renvalor.hrobjects.downloadws.processors.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsHUTGetUserConfigParser2;
import com.renvalor.hrremotedatalib.ws.HRwsHUTGetUserConfigResponse2;

/**
 * Stores the answer of the HUT user config download with HRwsHUTGetUserConfigParser2, for the
 * user the download ran for, the dates and sections it asked.
 */
public class ConfigTablesProcessorHUT extends HRBaseJobsProcessor {

    /** the HUT modules whose employees the user info of the HUT config concerns */
    public static final String[] MANAGED_MODULE_CODES = { "SCHEDMP", "WFSCHEAPP" };
    /** the HUT modules of the user's own employee */
    public static final String[] EMPLOYEE_MODULE_CODES = { "SCHEDAPP", "WFSCHE" };

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        // The dates and the bit mask are read back from the response, not from current settings.
        // The parser then works on exactly the period and sections the download asked for.
        HRwsHUTGetUserConfigResponse2 response = (HRwsHUTGetUserConfigResponse2) downloadJob.readPayload(context);
        new HRwsHUTGetUserConfigParser2(getExecutionUserId(), response.getDates(), response.getBitMask())
                .parseResponse(response, getSyncContext(), progressPublisher, storedErrorInfo);
    }
}
