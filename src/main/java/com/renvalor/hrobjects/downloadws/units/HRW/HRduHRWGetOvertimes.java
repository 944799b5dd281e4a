package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.downloadws.processors.HRW.HRprHRWGetOvertimes;
import com.renvalor.hrobjects.ws.HRwsHRWGetPeriodClient;

/**
 * Download unit of the overtimes of the user's employees of a period, stored by HRprHRWGetOvertimes.
 */
public class HRduHRWGetOvertimes extends HRduHRWPeriodDownloadUnit {

    public static final String JOB__HRW_OVERTIMES_DOWNLOAD = "jobHRWOvertimesDownload";

    public HRduHRWGetOvertimes(IHRDateRange dates) {
        // Only the job name, overtimes table, servlet and processor differ from the totalizers
        // unit; the shared base runs the period download.
        super(dates, JOB__HRW_OVERTIMES_DOWNLOAD, HRWorkFlowAttendanceOvertimes.getTableNameSTATIC(),
                HRwsHRWGetPeriodClient.SERVLET_OVERTIMES, HRprHRWGetOvertimes.class);
    }
}
