package com.renvalor.hrnotifications.services.HUT;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.webservices.HRWS_HUT_AdvanceRequest;

/**
 * Service che esegue l'operazione <b>Rifiuta richiesta</b> (<b><i>riservata ai Responsabili nel modulo HUT</i></b>). </br>
 * Utilizza le costanti {@link #SHIFT_COMPANY_ID_TAG}, {@link #REQUEST_NUMBER_TAG}, {@link #REQUEST_ROW_ID_TAG} e {@link #USER_ID_TAG} per ricevere le informazioni sulle richiesta e sull'approvatore in esame. </br>
 * Vedere la classe base {@link NotificationActionLoggedIntentService} per ulteriori informazioni.
 * @see RejectRequestOperatorService
 */
public class RejectRequestApproverService extends AdvanceRequestApproverService {

    public RejectRequestApproverService() {
        super();
    }

    @Override
    protected HRWS_HUT_AdvanceRequest.Operation getOperation() {
        return HRWS_HUT_AdvanceRequest.Operation.Reject;
    }


    @Override
    IHRRequest.RequestSource getRequestSource() {
        return IHRRequest.RequestSource.Planning_Approver;
    }
}
