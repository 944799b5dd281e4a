package com.renvalor.hruilib.HRW.helpers;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItem;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasons;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRWRequestFactory;

import java.util.ArrayList;
import java.util.List;

public class HRWMEHWizardCoordinatorApprover extends HRWMEHAbsWizardCoordinator {

    private boolean approverActions;

    /**
     * Exactly one of the two factories calls this constructor; the plain factory passes no
     * employee and no workflow item.
     */
    private HRWMEHWizardCoordinatorApprover(HRModuleConfigHRW config, IHRDateRange inRange, ISelectedEmployeeItem selEmploy, IHRWorkflowTimelineItem workflowItem) {
        configHRW = config;
        // Tiene traccia del dipendente selezionato, verrà memorizzato nel caso in cui l'applicazione usi il MEH
        selectedEmployee = selEmploy;

        // Periodo al quale si riferisce il pianificatore o l'approvatore
        dateRange = inRange;

        // data per la quale si richiede l'assenza. In default = oggi
        requestDate = HRDate.today();

        // Verrà memorizzata solo se l'operazione arriva dal pianificatore assenze
        if (workflowItem != null) {
            // data di riferimento della richeista
            requestDate = workflowItem.getTimelineDateTimeReference().getDate();

            // A reasons item sets workflowItemReason; an existing request sets request and turns
            // on the approver buttons. Any other item type only sets the date.
            if (workflowItem instanceof IHRWorkflowTimelineItemReasons) {
                // Inserimento pianificazione assenze
                workflowItemReason = (IHRWorkflowTimelineItemReasons) workflowItem;
            }
            else if (workflowItem instanceof HRRequestHRW) {
                // Visualizzazione/Approvazione di una richiesta già esistente
                request = HRWRequestFactory.factoryByRequest((HRRequestHRW) workflowItem);
                approverActions = true;
            }
        }

        // Must run after the fields above, because calculateInitialStep reads request and
        // workflowItemReason.
        initialStep = calculateInitialStep();
        resetStep();
    }

    public static HRWMEHWizardCoordinatorApprover factory(HRModuleConfigHRW config, IHRDateRange dateRange) {
        return new HRWMEHWizardCoordinatorApprover(config, dateRange, null, null);
    }

    public static HRWMEHWizardCoordinatorApprover factoryByWorkflowItem(HRModuleConfigHRW config, ISelectedEmployeeItem selEmploy,
                                                                        IHRWorkflowTimelineItem workflowItem, errorInfo dataError) {
        // Inserimento in fase di approvazione
        HRWMEHWizardCoordinatorApprover apprCoord = new HRWMEHWizardCoordinatorApprover(config, null, selEmploy, workflowItem);

        // Crea una richiesta se non ne ha una, serve per la gestione tramite planning delle assenze
        if (apprCoord.request == null) {
            // The cast assumes that an item which did not produce a request is an
            // IHRWorkflowTimelineItemReasons. Any other item type throws ClassCastException, and a
            // null item passes a null to the factory.
            apprCoord.request = HRWRequestFactory.factoryByWorkflowItemReasons((IHRWorkflowTimelineItemReasons)workflowItem,
                    null, 3, true, dataError);
        }

        return apprCoord;
    }

    @Override
    protected int calculateInitialStep() {
        // With either a request or a planner reason the wizard opens directly on the detail step,
        // skipping the input steps.
        if (request != null || workflowItemReason != null)
            return DETAIL_REQUEST_STEP;

        return SELECT_EMPLOYEE_STEP;
    }

    @Override
    public List<HRWMEHWizardButton> getButtons(HRWMEHWizardStep owner) {
        List<HRWMEHWizardButton> buttons = new ArrayList<HRWMEHWizardButton>();
        // Only coordinators built from an existing HRRequestHRW get approve/reject/cancel; all
        // others get the left/right pair.
        if (approverActions) {
            buttons.add(new HRWMEHWizardButton.HRWMEHWizardButtonApproverApprove(owner));
            buttons.add(new HRWMEHWizardButton.HRWMEHWizardButtonApproverReject(owner));
            buttons.add(new HRWMEHWizardButton.HRWMEHWizardButtonApproverCancel(owner));
        }
        else {
            buttons.add(new HRWMEHWizardButton.HRWMEHWizardButtonLeft(owner));
            buttons.add(new HRWMEHWizardButton.HRWMEHWizardButtonRight(owner));
        }

        return buttons;
    }

    boolean isApprover() { return true; }
}
