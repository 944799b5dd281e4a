package com.renvalor.hrnotifications.services.HUT;

import com.renvalor.hrobjects.webservices.HRWS_HUT_AdvanceRequest;

/**
 * Service che esegue l'operazione <b>Rifiuta richiesta</b>. </br>
 * Utilizza le costanti {@link #SHIFT_COMPANY_ID_TAG}, {@link #REQUEST_NUMBER_TAG}, {@link #REQUEST_ROW_ID_TAG} e {@link #USER_ID_TAG} per ricevere i parametri della richiesta in esame. </br>
 * Vedere la classe base {@link NotificationActionLoggedIntentService} per ulteriori informazioni.
 * @see RejectRequestApproverService
 */
public class RejectRequestOperatorService extends AdvanceRequestOperatorService {

    public RejectRequestOperatorService() {
        super();
    }

    @Override
    protected HRWS_HUT_AdvanceRequest.Operation getOperation() {
        return HRWS_HUT_AdvanceRequest.Operation.Reject;
    }
}
