package com.renvalor.hrnotifications.services.HUT;

import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HUT.HRModuleConfigHUT;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.webservices.HRWS_HUT_AdvanceRequest;

/**
 * Service che esegue l'operazione <b>Accetta richiesta</b> (<b><i>riservata alle funzioni dirette del modulo HUT</i></b>). </br>
 * Utilizza le costanti {@link #SHIFT_COMPANY_ID_TAG}, {@link #REQUEST_NUMBER_TAG}, {@link #REQUEST_ROW_ID_TAG} e {@link #USER_ID_TAG} per ricevere le informazioni sulle richiesta e sull'approvatore in esame. </br>
 * Vedere la classe base {@link NotificationActionLoggedIntentService} per ulteriori informazioni.
 */
public class AcceptRequestDirectApproverService extends AdvanceRequestApproverService {

    public AcceptRequestDirectApproverService() {
        super();
    }

    @Override
    protected HRWS_HUT_AdvanceRequest.Operation getOperation () {
        return HRWS_HUT_AdvanceRequest.Operation.Accept;
    }

    @Override
    IHRRequest.RequestSource getRequestSource() {
        // Any behaviour value other than 2, or a missing module config, falls back to
        // Planning_Direct_By_Shift. Only the value 2 selects Planning_Direct_By_Interval.
        HRModuleConfigHUT moduleConfig = (HRModuleConfigHUT) AppConfiguration.getModel().getModule("WFSCHEAPP").getModuleConfig();
        // 2 = comportamento diretto per intervallo
        return (moduleConfig != null) ? ((moduleConfig.getWorkflowDirectBehaviour() != 2) ? IHRRequest.RequestSource.Planning_Direct_By_Shift : IHRRequest.RequestSource.Planning_Direct_By_Interval) : IHRRequest.RequestSource.Planning_Direct_By_Shift;
    }
}
