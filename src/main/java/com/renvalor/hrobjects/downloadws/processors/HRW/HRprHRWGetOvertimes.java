/*
 * Handles one overtimes job. The job's payload is the client itself: its response carries the
 * overtimes array, and its dates set the range that is wiped before the writes.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsHRWGetPeriodClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

/**
 * Stores the answer of the overtimes download: the overtimes of the answer replace those held
 * for the days of its period.
 */
public class HRprHRWGetOvertimes extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        // The payload is read as the client rather than the raw answer, so the requested period is
        // available for the delete.
        HRwsHRWGetPeriodClient client = (HRwsHRWGetPeriodClient) downloadJob.readPayload(context);
        JSONArray overtimes = ((ZWebServiceResponseJSON) client.getResponseObject()).getPayload().getJSONArray("overtimes");
        // Deleting the whole period before the writes drops overtimes the answer no longer lists;
        // if a write fails, the base rolls the delete back.
        HRWorkFlowAttendanceOvertimes.deleteRange(client.getDates(), storedErrorInfo);
        for (int i = 0; i < overtimes.length() && storedErrorInfo.isAllOk(); i++)
            new HRWorkFlowAttendanceOvertimes().fromWebServiceValues(new JSONObjectExt(overtimes.getJSONObject(i).toString()),
                    getSyncContext(), storedErrorInfo);
    }
}
