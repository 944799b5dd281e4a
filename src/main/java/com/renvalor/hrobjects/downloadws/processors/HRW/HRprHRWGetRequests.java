/*
 * Handles one requests job whose payload is the client. For justification requests and then
 * change-shift requests, it builds and runs a sync helper over the client's period and employees.
 * The kind then reads its array of the answer into its tables. All of this happens in the run's
 * sync context.
 */
package com.renvalor.hrobjects.downloadws.processors.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequestHRWSyncHelper;
import com.renvalor.hrobjects.HRW.HRRequest_ChangeShift;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrobjects.downloadws.processors.HRBaseJobsProcessor;
import com.renvalor.hrobjects.ws.HRwsHRWGetRequestsClient;
import com.renvalor.zobjects.webservices.ZWebServiceResponseJSON;

import org.json.JSONArray;

/**
 * Stores the answer of the HRW requests download, kind by kind: the requests of the answer
 * replace those held of the same employees (the user's: those of the answer; the approver's:
 * the targets) and period, which HRRequestHRWSyncHelper registers for the purge.
 */
public class HRprHRWGetRequests extends HRBaseJobsProcessor {

    @Override
    protected void internalProcessJobs(Context context, IDownloadJob downloadJob, IProgressPublisher progressPublisher, errorInfo storedErrorInfo) throws Exception {
        HRwsHRWGetRequestsClient client = (HRwsHRWGetRequestsClient) downloadJob.readPayload(context);
        JSONObjectExt payload = ((ZWebServiceResponseJSON) client.getResponseObject()).getPayload();
        // A client with targets means the user downloaded as approver; a client without them means
        // the user's own requests.
        boolean isApprover = client.getTargets() != null;
        for (HRRequestHRW kind : new HRRequestHRW[] { new HRRequest_Justification(), new HRRequest_ChangeShift() }) {
            // An error in the first kind skips the second kind.
            if (!storedErrorInfo.isAllOk())
                return;
            HRRequestHRWSyncHelper helper = new HRRequestHRWSyncHelper(isApprover ? client.getTargets() : new HRTargetsHRW(),
                    kind.getReqIdent().getReqSource(), getSyncContext(), client.getDates(), isApprover, getExecutionUserId());
            JSONArray array = payload.optJSONArray(kind.getJSONArrayTag());
            // Only in the user case are the employees taken from the array's company_id and
            // employee_id; a missing array adds none.
            for (int i = 0; !isApprover && array != null && i < array.length(); i++)
                helper.addEmpIdent(new HREmpIdent(array.getJSONObject(i).getString("company_id"), array.getJSONObject(i).getString("employee_id")));
            // The helper syncs before the kind's rows are written, so the purge of those employees
            // and that period is registered ahead of the new rows.
            helper.Sync(storedErrorInfo);
            // The flag passed is 1 for an approver download and 0 for the user's own requests.
            kind.processDataFromWebServiceResponse(payload, (short) (isApprover ? 1 : 0), getSyncContext(), storedErrorInfo);
        }
    }
}
