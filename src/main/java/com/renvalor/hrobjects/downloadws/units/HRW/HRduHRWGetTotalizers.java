/*
 * Binds the generic period download to the totalizers. It fixes the job name, the totalizer table
 * as target, the totalizers servlet and HRprHRWGetTotalizers, so callers supply only the period.
 */
package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceTotalizer;
import com.renvalor.hrobjects.downloadws.processors.HRW.HRprHRWGetTotalizers;
import com.renvalor.hrobjects.ws.HRwsHRWGetPeriodClient;

/**
 * Download unit of the user's totalizers of a period, stored by HRprHRWGetTotalizers.
 */
public class HRduHRWGetTotalizers extends HRduHRWPeriodDownloadUnit {

    public static final String JOB__HRW_TOTALIZERS_DOWNLOAD = "jobHRWTotalizersDownload";

    public HRduHRWGetTotalizers(IHRDateRange dates) {
        super(dates, JOB__HRW_TOTALIZERS_DOWNLOAD, HRWorkFlowAttendanceTotalizer.getTableNameSTATIC(),
                HRwsHRWGetPeriodClient.SERVLET_TOTALIZERS, HRprHRWGetTotalizers.class);
    }
}
