/*
 * Builds the coordinator for an employee-side wizard from one of three starting points: nothing
 * (today's date and the remembered employee), an existing request, or a timeline item. The
 * constructor takes the first of request item, workflow item or neither that is present, sets
 * requestDate from it, then computes initialStep and builds the starting step.
 * factoryByWorkflowItem turns request items and attendance overtime items into requests before
 * construction, so when a request results the wizard opens on the detail step. Every step gets the
 * same left and right button pair.
 */
package com.renvalor.hruilib.HRW.helpers;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItem;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasons;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRWRequestFactory;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;

import java.util.ArrayList;
import java.util.List;

public class HRWMEHWizardCoordinatorUser extends HRWMEHAbsWizardCoordinator {


    /**
     * requestItem takes priority: workflowItem is only looked at when requestItem is null.
     */
    private HRWMEHWizardCoordinatorUser(HRModuleConfigHRW config, ISelectedEmployeeItem selEmploy, IHRWorkflowRequestUI requestItem, IHRWorkflowTimelineItem workflowItem) {
        configHRW = config;

        // Tiene traccia del dipendente selezionato, verrà memorizzato nel caso in cui l'applicazione usi il MEH
        selectedEmployee = selEmploy;

        if (requestItem != null) {
            // Vengono copiati i parametri della richiesta su cui operare
            request = requestItem;
            // Takes the request's own date, so an existing request is not re-dated to today.
            requestDate = request.getDate();
        }
        else if (workflowItem != null) {
            // Inserimento nel tracker
            if (workflowItem instanceof IHRWorkflowTimelineItemReasons) {
                // Only reason items are kept; any other timeline item supplies just the date.
                workflowItemReason = (IHRWorkflowTimelineItemReasons) workflowItem;
            }
            // Metto la data della richiesta a quell'item
            requestDate = workflowItem.getTimelineDateTimeReference().getDate();
        }
        else {
            // Operazione fatta dall'utente non da un pianificatore
            requestDate = HRDate.today();
        }

        // Must follow the assignments above, since calculateInitialStep reads request,
        // workflowItemReason and configHRW, and must come before resetStep, which reads
        // initialStep.
        initialStep = calculateInitialStep();

        resetStep();
    }

    /**
     * The employee is looked up with the non-approver range (false), matching isApprover on this
     * class.
     */
    public static HRWMEHWizardCoordinatorUser factory(HRModuleConfigHRW config) {
        // Recupera il dipendente selezionato (memorizzato dall'ultima volta)
        // nel caso in cui l'applicazione sia di tipo MEH
        return new HRWMEHWizardCoordinatorUser(config, config.getSelectedSingleEmployee(config.getNavigationInfoRange(false)),
                null, null);
    }

    /**
     * requestItem is dereferenced for its person info, so it must not be null.
     */
    public static HRWMEHWizardCoordinatorUser factoryByRequest(HRModuleConfigHRW config, IHRWorkflowRequestUI requestItem) {
        // Il dipendente è quello a cui si riferisce la richiesta
        return new HRWMEHWizardCoordinatorUser(config, requestItem.getPersonInfo().getSelectedEmployeeItem(),
                requestItem, null);
    }

    public static HRWMEHWizardCoordinatorUser factoryByWorkflowItem(HRModuleConfigHRW config, ISelectedEmployeeItem selEmploy,
                                                                    IHRWorkflowTimelineItem workflowItem, errorInfo dataError) {
        HRWMEHWizardCoordinatorUser reqCoord;

        // Checked before the overtime type, so a request item always goes through
        // factoryByRequest.
        if (workflowItem instanceof HRRequestHRW) {
            reqCoord = new HRWMEHWizardCoordinatorUser(config, selEmploy,
                    HRWRequestFactory.factoryByRequest((HRRequestHRW) workflowItem),
                    null);
        }
        // Inserimento in fase di approvazione o passaggio da planning
        else if (workflowItem instanceof HRWorkFlowAttendanceOvertimes) {
            // Built as a non-approver (false) with errors recorded in dataError; the result is
            // passed as requestItem, so a non-null request starts on the detail step, while a null
            // one falls through to today's date because workflowItem is passed as null.
            IHRWorkflowRequestUI attrequest = HRWRequestFactory.factoryByWorkflowItemReasons((IHRWorkflowTimelineItemReasons)workflowItem,
                    null, 3, false, dataError);
            reqCoord = new HRWMEHWizardCoordinatorUser(config, selEmploy, attrequest, null);
        }
        else
            reqCoord = new HRWMEHWizardCoordinatorUser(config, selEmploy, null, workflowItem);

        return reqCoord;
    }

    @Override
    protected int calculateInitialStep() {
        // An existing request always opens on the detail step, whatever the configuration.
        if (request != null)
            return DETAIL_REQUEST_STEP;

        // Example: with multi-employee handling on and no reason item, the wizard opens on
        // employee selection; the same configuration reached from a reason item skips to reason
        // selection.
        if ((configHRW.hasMultiEmployeeHandling(configHRW.getNavigationInfoRange(isApprover())) && workflowItemReason == null))
            return SELECT_EMPLOYEE_STEP;

        return SELECT_REASON_STEP;
    }

    @Override
    public List<HRWMEHWizardButton> getButtons(HRWMEHWizardStep owner) {
        List<HRWMEHWizardButton> buttons = new ArrayList<HRWMEHWizardButton>();

        // The order is fixed: left first, then right.
        buttons.add(new HRWMEHWizardButton.HRWMEHWizardButtonLeft(owner));
        buttons.add(new HRWMEHWizardButton.HRWMEHWizardButtonRight(owner));

        return buttons;
    }

    boolean isApprover() { return false; }
}
