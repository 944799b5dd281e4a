/*
 * Handles an approver's accept or reject on the device by loading the workflow action record for
 * the request source, number, row and user, storing the chosen action locally, saving it, then
 * preparing and queuing the approver web service client. Subclasses supply the operation and
 * request source. All steps share one errInfo, and the method returns at the first failure.
 */
package com.renvalor.hrnotifications.services.HUT;

import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HUT.HRRequestWorkflowActionHUT;
import com.renvalor.hrobjects.ws.HRwsHUTAdvanceApproverRequestsClient;

/**
 * Service di base per eseguire le operazioni richieste da un Responsabile nel modulo HUT.
 */
public abstract class AdvanceRequestApproverService extends AdvanceRequestService {

    public AdvanceRequestApproverService () {
        super();
    }

    @Override
    void internalExecuteServiceIntent(Intent intent, int reqNumber, int reqRowNr, int userId, String shiftCompanyId) {
        errorInfo errInfo = new errorInfo();

        HRRequestWorkflowActionHUT workflowAction = new HRRequestWorkflowActionHUT();

        // Starts from a cleared record so only the four key fields set next are filled when
        // getByPrimaryKey runs.
        workflowAction.emptyValues();
        workflowAction.setReqSource(getRequestSource());
        workflowAction.setReqNumber(reqNumber);
        workflowAction.setRowId(reqRowNr);
        workflowAction.setUserId(userId);

        workflowAction.getByPrimaryKey(errInfo);
        if (!errInfo.isAllOk()) {
            // TODO: gestire eventuale errore.
            return;
        }

        // 1 = accetta, 2 = rifiuta
        switch (getOperation()) {
            case Accept:
                workflowAction.setLocalAction((short) 1);
                break;
            case Reject:
                workflowAction.setLocalAction((short) 2);
                break;
            // Any operation other than Accept or Reject returns here, before the record is changed
            // or saved.
            default:
                // TODO: gestire eventuale errore.
                return;
        }

        workflowAction.setLocalStatusUpdate();

        // The local save comes before the server call; if it fails, nothing is queued.
        workflowAction.doReplace(errInfo);
        if (!errInfo.isAllOk()) {
            // TODO: gestire eventuale errore.
            return;
        }

        HRwsHUTAdvanceApproverRequestsClient updateServerDataWebService = new HRwsHUTAdvanceApproverRequestsClient();
        // Receives null, whereas the operator path passes a Data object holding the request keys.
        updateServerDataWebService.PrepareCall(null,errInfo);
        if (!errInfo.isAllOk())
        {
            // TODO: gestire eventuale errore.
            return;
        }

        updateServerDataWebService.QueueWebserviceTask(errInfo);
    }

    /**
     * Restituisce l'origine della richiesta da processare.
     * @return Origine della richiesta.
     */
    abstract IHRRequest.RequestSource getRequestSource ();
}
