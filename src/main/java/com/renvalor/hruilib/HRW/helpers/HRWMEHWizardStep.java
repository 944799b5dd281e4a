/*
 * Tracks the current position in a four-step wizard and builds the fragment for that position from
 * the state held by the owning coordinator. next and back change this same object in place and
 * return it. Each change of step asks the coordinator again for the buttons of the new step. Going
 * back from the editable request detail also discards the coordinator's request before returning
 * to reason selection.
 */
package com.renvalor.hruilib.HRW.helpers;

import com.renvalor.hrobjects.HRW.HRModuleConfigHRW;
import com.renvalor.hruilib.HRW.fragments.HRRequestDetailFragment;
import com.renvalor.hruilib.HRW.fragments.HRWMEHSelectEmployeeFragment;
import com.renvalor.hruilib.HRW.fragments.HRWMEHSelectEmployeesApproverFragment;
import com.renvalor.hruilib.HRW.fragments.HRWMEHSelectReasonFragment;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;
import com.renvalor.hruilib.hrbase.fragments.HRModuleFragment;

import java.util.List;

/**
 * Steps: 0 = employee selection, 1 = reason selection, 2 = request detail (editable),
 * 3 = request detail (read-only). Any negative value is an invalid step.
 */
public class HRWMEHWizardStep {
    /**
     * Coordinator that supplies the config, the selected employee, dates, reason, request state
     * and the buttons for each step.
     */
    final HRWMEHAbsWizardCoordinator owner;
    int step;
    private List<HRWMEHWizardButton> buttons;

    HRWMEHWizardStep(HRWMEHAbsWizardCoordinator owner, int step) {
        this.owner = owner;
        setStep(step);
    }

    /**
     * step is assigned before calling getButtons, so the coordinator receives this object already
     * holding the new step.
     */
    private void setStep(int step) {
        this.step = step;
        this.buttons = owner.getButtons(this);
    }

    boolean canGoNext() {
        // Step 2 is the end of the forward path; the read-only detail (3) moves forward into the
        // editable detail (2).
        return step == 0 || step == 1 || step == 3;
    }

    HRWMEHWizardStep next() {
        // Stays -1 for step 2 or any unknown value, which isValid reports as invalid; canGoNext is
        // false for exactly those steps.
        int nextStep = -1;
        if (step == 0) {
            nextStep = 1;
        } else if (step == 1 || step == 3) {
            nextStep = 2;
        }
        setStep(nextStep);
        return this;
    }

    boolean canGoBack() {
        // Only steps 1 and 2 can go back, and only past the coordinator's initial step, e.g. with
        // initial step 1, step 1 cannot return to 0.
        return (step == 1 || step == 2) && step > owner.getInitialStep();
    }

    HRWMEHWizardStep back() {
        int previousStep = -1;
        if (step == 1) {
            previousStep = 0;
        } else if (step == 2) {
            // The request is discarded only when one exists, before returning to reason selection.
            if (owner.hasRequest()) {
                owner.resetRequest();
            }
            previousStep = 1;
        }
        setStep(previousStep);
        return this;
    }

    public List<HRWMEHWizardButton> getButtons() {
        return buttons;
    }

    public HRFragment getFragment() {
        HRModuleConfigHRW config = owner.getConfig();
        HRModuleFragment fragment = null;
        // Without a config no fragment is built for any step.
        if (config == null) return null;
        if (step == 0) {
            // Approvers with a date range get the approver selection; otherwise both employee and
            // request date are needed, and if neither holds the result stays null.
            if (owner.isApprover() && owner.getDateRange() != null) {
                fragment = HRWMEHSelectEmployeesApproverFragment.newInstance(owner.getConfig().getModule().getModuleCode(), owner.getSelectedEmployee(), owner.getDateRange(), owner.isApprover());
            } else if (owner.getSelectedEmployee() != null && owner.getRequestDate() != null) {
                fragment = HRWMEHSelectEmployeeFragment.newInstance(owner.getConfig().getModule().getModuleCode(), owner.getSelectedEmployee(), owner.getRequestDate(), owner.isApprover());
            }
        } else if (step == 1) {
            if (owner.getSelectedEmployee() != null && owner.getRequestDate() != null) {
                // The single request date is widened to a one-day range for the reason fragment.
                fragment = HRWMEHSelectReasonFragment.newInstance(owner.getConfig().getModule().getModuleCode(), owner.getRequestDate().toOneDayRange(), owner.getSelectedEmployee().getPersonInfo(), owner.getWorkflowItemReason(), owner.getReason(), owner.isApprover());
            }
        } else if (step == 2) {
            if (owner.hasRequest()) {
                // The final flag is true here for the editable detail and false for step 3's
                // read-only detail.
                fragment = HRRequestDetailFragment.newInstance(owner.getConfig().getModule().getModuleCode(), owner.getRequest(), owner.isApprover(), true);
            }
        } else if (step == 3) {
            if (owner.hasRequest()) {
                fragment = HRRequestDetailFragment.newInstance(owner.getConfig().getModule().getModuleCode(), owner.getRequest(), owner.isApprover(), false);
            }
        }

        return fragment;
    }

    boolean isValid() {
        return step >= 0;
    }
}
