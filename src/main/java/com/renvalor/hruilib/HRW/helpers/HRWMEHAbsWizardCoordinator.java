/*
 * Holds what the request wizard collects (selected employee, request date, reason, date range,
 * request) together with the current step, and hands navigation to HRWMEHWizardStep. The
 * subclasses shown set these fields in their constructors, then compute initialStep through
 * calculateInitialStep and call resetStep, in that order. Navigation replaces currentStep with
 * whatever the step's next() or back() returns. Subclasses also choose the buttons for a step and
 * say whether the user acts as approver. The buttons use canCreateRequest and canChangeRequest to
 * decide whether they may act.
 */
package com.renvalor.hruilib.HRW.helpers;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowTimelineItemReasons;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Classe che gestisce la logica di visualizzazione del wizard d'inserimento richieste
 * per il modulo "HRWorkflowMobileEmployeeHandling". L'idea è che poiché all'interno del wizard si
 * devono gestire le interazioni tra le varie classi HRWord questa classe funga da coordinator delle
 * varie interazione.
 */
public abstract class HRWMEHAbsWizardCoordinator {

    /**
     * Step codes that the button classes compare against owner.step; UNKNOWN_STEP (-1) lies below
     * MIN_VALID_STEP (0).
     */
    static final int UNKNOWN_STEP = -1;
    static final int SELECT_EMPLOYEE_STEP = 0;
    static final int SELECT_REASON_STEP = 1;
    static final int EDIT_REQUEST_STEP = 2;
    static final int DETAIL_REQUEST_STEP = 3;
    static final int MIN_VALID_STEP = SELECT_EMPLOYEE_STEP;

    /**
     * Source retention means this annotation exists only so tools can check int arguments against
     * the five codes; nothing of it remains at runtime.
     */
    @IntDef({UNKNOWN_STEP, SELECT_EMPLOYEE_STEP, SELECT_REASON_STEP, EDIT_REQUEST_STEP,
            DETAIL_REQUEST_STEP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoordinatorStep {}

    protected HRModuleConfigHRW configHRW;
    /**
     * Read by resetStep, so it must be assigned before resetStep is first called.
     */
    protected int initialStep;
    protected HRWMEHWizardStep currentStep;
    protected ISelectedEmployeeItem selectedEmployee;
    protected IHRDate requestDate;
    protected IHREmployeeReasonHRW reason;
    protected IHRDateRange dateRange;
    protected IHRWorkflowRequestUI request;

    // Parametro che ritorna eventualmente il reason che sarà utilizzato per il pianificatore di assenze
    protected IHRWorkflowTimelineItemReasons workflowItemReason;

    // Sulla base dei parametri impostati in fase di creazione l'oggetto di trova in una certa fase
    abstract protected int calculateInitialStep();
    /**
     * Passed to the request factory when a request is built on the reason step, and used by the
     * user coordinator to pick its navigation range.
     */
    abstract boolean isApprover();

    /**
     * Builds a fresh list each call; each button keeps the given step as its owner.
     */
    abstract protected List<HRWMEHWizardButton> getButtons(HRWMEHWizardStep owner);

    public IHRWorkflowTimelineItemReasons getWorkflowItemReason() {
        return workflowItemReason;
    }

    HRModuleConfigHRW getConfig() {
        return configHRW;
    }

    int getInitialStep() {
        return initialStep;
    }

    public HRWMEHWizardStep getStep() {
        return currentStep;
    }

    /**
     * Dereferences currentStep, so resetStep must have run first, as both shown constructors
     * ensure.
     */
    public boolean hasNextStep() {
        return currentStep.canGoNext();
    }

    /**
     * Assigns and returns in one expression, so callers such as the button actions receive the
     * step just reached.
     */
    public HRWMEHWizardStep goNextStep() {
        return currentStep = currentStep.next();
    }

    public HRWMEHWizardStep goPreviousStep() {
        return currentStep = currentStep.back();
    }

    public boolean hasPreviousStep() {
        return currentStep.canGoBack();
    }

    /**
     * Drops any progress and starts again from initialStep.
     */
    public void resetStep() {
        currentStep = new HRWMEHWizardStep(this, initialStep);
    }

    public ISelectedEmployeeItem getSelectedEmployee() {
        return selectedEmployee;
    }

    public void setSelectedEmployee(ISelectedEmployeeItem selectedEmployee) {
        this.selectedEmployee = selectedEmployee;
    }

    public IHRDate getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(IHRDate requestDate) {
        this.requestDate = requestDate;
    }

    public IHREmployeeReasonHRW getReason() {
        return reason;
    }

    public void setReason(IHREmployeeReasonHRW reason) {
        this.reason = reason;
    }

    public IHRDateRange getDateRange() {
        return dateRange;
    }

    IHRWorkflowRequestUI getRequest() {
        return request;
    }

    public boolean hasRequest() {
        return request != null;
    }

    /**
     * After this, hasRequest and canChangeRequest both return false, which disables the buttons
     * that need a request.
     */
    public void resetRequest() {
        request = null;
    }

    /**
     * dateRange is not required; only reason, employee and date must be set before the right
     * button on the reason step builds a request.
     */
    boolean canCreateRequest() {
        return reason != null && selectedEmployee !=null && requestDate != null;
    }

    /**
     * The null check comes first, so canChange is never called on a missing request.
     */
    boolean canChangeRequest() {
        return request !=null && request.canChange();
    }

}
