/*
 * Sends an operator's accept or reject by wrapping the shift company id, request number and row in
 * AdvanceRequestService.Data, preparing an HRWS_HUT_AdvanceRequest call with the subclass
 * operation, and queuing it only if preparation reports no error.
 */
package com.renvalor.hrnotifications.services.HUT;

import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.webservices.HRWS_HUT_AdvanceRequest;

/**
 * Service di base per eseguire le operazioni richieste da un Operatore nel modulo HUT.
 */
public abstract class AdvanceRequestOperatorService extends AdvanceRequestService {

    public AdvanceRequestOperatorService () {
        super();
    }


    @Override
    void internalExecuteServiceIntent(Intent intent, int reqNumber, int reqRowNr, int userId, String shiftCompanyId) {
        errorInfo errInfo = new errorInfo();

        // Data reports an empty string in place of a null shiftCompanyId.
        AdvanceRequestService.Data data = new AdvanceRequestService.Data(shiftCompanyId, reqNumber, reqRowNr);

        HRWS_HUT_AdvanceRequest advanceRequestWebservice = new HRWS_HUT_AdvanceRequest();
        advanceRequestWebservice.PrepareCall(data, getOperation(), errInfo);
        if (!errInfo.isAllOk())
        {
            // TODO: gestire eventuale errore.
            return;
        }

        advanceRequestWebservice.QueueWebserviceTask(errInfo);
    }

}
