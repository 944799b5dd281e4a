/*
 * Processes a HUT requests download by walking the requests array of the JSON payload. For each
 * entry it looks up a workflow action row keyed by request source, request number, row id and the
 * executing user. Unless that row carries a local change, it is written back as unchanged with no
 * local action.
 */
package com.renvalor.hrobjects.downloadws.processors.HUT;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HUT.HRRequestWorkflowActionHUT;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsHUTGetRequestsClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the answer of the HUT requests download: one HRRequestWorkflowActionHUT row of the user
 * per request row; a row whose answer the user gave on the device and that is not sent yet is kept
 * as it is.
 */
public class RequestsTablesProcessorHUT extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        // optJSONArray gives null for a missing requests key, which the loop's null check turns
        // into no work.
        JSONArray requests = ((ZWebServiceResponseJSON) downloadJob.readPayload(context)).getPayload()
                .optJSONArray(HRwsHUTGetRequestsClient.JSON_REQUESTS);
        for (int i = 0; requests != null && i < requests.length() && storedErrorInfo.isAllOk(); i++) {
            JSONObject request = requests.getJSONObject(i);
            HRRequestWorkflowActionHUT row = new HRRequestWorkflowActionHUT();
            row.emptyValues();
            // req_source is an app code mapped through fromAppCode; req_source, req_number and
            // row_id are all read with getInt, so a missing key throws and ends the run.
            row.setReqSource(IHRRequest.RequestSource.fromAppCode(request.getInt("req_source")));
            row.setReqNumber(request.getInt("req_number"));
            row.setRowId(request.getInt("row_id"));
            row.setUserId(getExecutionUserId());
            // getByPrimaryKey looks up the stored row. When it exists with getLocalModified above
            // 0 the entry is skipped, so a row with local modified 1 keeps its local action. A
            // missing row, or one at 0, falls through to the replace.
            if (row.getByPrimaryKey(storedErrorInfo) && row.getLocalModified() > 0)
                continue;
            row.setLocalAction((short) 0);
            row.setLocalModified(HRRequestWorkflowActionHUT.LOCAL_UNCHANGED);
            row.doReplace(storedErrorInfo);
        }
    }
}
