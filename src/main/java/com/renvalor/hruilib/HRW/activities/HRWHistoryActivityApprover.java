/*
 * Approver variant of the workflow history screen, filling the hooks of HRWHistoryActivity with
 * the approver menu choice, module code and approver coordinator. Wizard results 4, 5 and 6 that
 * the base class leaves unhandled advance the current request with update codes 0, 1 and 2.
 * Choosing an employee in the approver selection fragment stores it on the current coordinator and
 * rebuilds the bottom button menu, which is also rebuilt on each resume.
 */
package com.renvalor.hruilib.HRW.activities;

import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.HRW.fragments.HRWMEHSelectEmployeesApproverFragment;
import com.renvalor.hruilib.HRW.helpers.HRWMEHWizardActionResult;
import com.renvalor.hruilib.HRW.helpers.HRWMEHWizardCoordinatorApprover;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

/**
 * Activity per le richieste MEH Che fanno parte della history
 * per l'utente Approver.
 */
public class HRWHistoryActivityApprover extends HRWHistoryActivity
                                        implements HRWMEHSelectEmployeesApproverFragment.OnSelectEmployeeApproverListener {

    /**
     * Runs after the base handling, so the nested scrolling behaviour is recomputed for every
     * fragment view the activity creates.
     */
    @Override
    protected void onFragmentViewCreated(HRFragment fragment, String tag) {
        super.onFragmentViewCreated(fragment, tag);
        invalidateNestedScrollingBehaviour();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateButtonsActionsMenu();
    }

    @Override
    protected IChoice getCurrentMenuChoice() {
        return AppConfiguration.getModel().getChoice("workflowApprover");
    }

    @Override
    protected void onMasterMainActionSelected(boolean isInEditMode) {
        // --- create the MEH coordinator for the approver user
        mehCoordinator = HRWMEHWizardCoordinatorApprover.factory(getModuleConfig(), fixedDateRange);
        // A new coordinator is built on every call from the module config and fixedDateRange,
        // replacing any earlier one, before its fragment is opened; isInEditMode is not read.
        openCoordinatorFragment();
    }

    @Override
    protected boolean resolveWizardActionResult(HRWMEHWizardActionResult actionResult) {
        // The base class decides first, and only results it did not handle reach the switch. For
        // example, result 5 calls updateAndAdvanceCurrentRequest(1) and returns true, while a
        // value such as 7 returns false.
        boolean handled = super.resolveWizardActionResult(actionResult);
        if (!handled) {
            handled = true;
            // --- map the wizard result onto the request update
            switch (actionResult.getResult()) {
                case 4:
                    updateAndAdvanceCurrentRequest(0);
                    break;
                case 5:
                    updateAndAdvanceCurrentRequest(1);
                    break;
                case 6:
                    updateAndAdvanceCurrentRequest(2);
                    break;
                default:
                    handled = false;
            }
        }
        return handled;
    }

    @Override
    protected boolean shouldDetailShowButtonsActions() {
        // Detail buttons are shown only outside edit mode.
        return !inEditMode;
    }

    /**
     * A selection is ignored when no coordinator exists yet, for example before
     * onMasterMainActionSelected has built one.
     */
    @Override
    public void onEmployeeApproverSelected(ISelectedEmployeeItem selectedEmployee) {
        // --- save the selected employee
        if (mehCoordinator != null) {
            mehCoordinator.setSelectedEmployee(selectedEmployee);
            // --- rebuild the buttons actions menu
            invalidateButtonsActionsMenu();
        }
    }

    @Override
    protected boolean getAutoResolveDetailActions() {
        return true;
    }

    @Override
    protected int getBottomButtonsWithIconsType() {
        return 2;
    }

    @Override
    protected String getModuleCode() {
        return "AP110";
    }

    @Override
    public boolean isApprover() {
        return true;
    }
}
