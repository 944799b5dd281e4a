package com.renvalor.hrobjects.downloadws.units.HTR;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelIdentList;
import com.renvalor.hrobjects.ws.HRwsHTRGetDataTravelClient;

/**
 * Download unit of the travel requests waiting for the approver (optionally of some travels
 * only): the travels download of the approver's servlet.
 */
public class HRduHTRGetRequestsTravel extends HRduHTRGetDataTravel {

    public static final String JOB__HTR_REQUESTS_TRAVEL_DOWNLOAD = "jobHTRRequestsTravelDownload";

    public HRduHTRGetRequestsTravel(IHRDateRange range, HTRTravelIdentList travels) {
        super(range, travels);
    }

    /**
     * Only the servlet and job name change; the configuration still runs first and
     * HRprHTRGetDataTravel stores the answer.
     */
    @Override
    protected String getServletName() {
        return HRwsHTRGetDataTravelClient.SERVLET_REQUESTS;
    }

    @Override
    protected String getJobName() {
        return JOB__HTR_REQUESTS_TRAVEL_DOWNLOAD;
    }
}
