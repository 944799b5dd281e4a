/*
 * Defines the buttons of a wizard step. Each button keeps its owning step: it reads the step code
 * from owner.step and the coordinator from owner.owner. The left and right buttons change title,
 * color, visibility and action by step, while the three approver buttons ignore the step and read
 * the request's own permissions. On the steps that advance, the left and right buttons call the
 * coordinator's goNextStep themselves, and they add an error to dataError when they produce no
 * result or the step reached is not valid; the approver buttons only report an action code.
 */
package com.renvalor.hruilib.HRW.helpers;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HRWRequestFactory;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.menu.ActionMenuItem;

public abstract class HRWMEHWizardButton {

    protected int id;
    /**
     * Defaults to 0; the left button sets 1 on its first three steps.
     */
    protected int buttonType = 0;
    protected int titleId;
    protected int iconId;
    /**
     * Default color; subclasses override it for particular steps.
     */
    protected int colorId = R.color.hrapp_button_action_background_color_secondary;

    /**
     * Its step code selects the behavior, and its owner field is the coordinator that holds the
     * wizard's data.
     */
    protected HRWMEHWizardStep owner;

    public HRWMEHWizardButton(HRWMEHWizardStep owner){
        this.owner = owner;
    }

    public int getId() {
        return id;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getButtonType() {
        return buttonType;
    }

    public int getColorId() { return colorId; }

    public abstract boolean isVisible();
    public abstract boolean isEnabled();

    /// esegue l'azione
    public abstract HRWMEHWizardActionResult doAction(Context context, errorInfo dataError);

    /**
     * Only the id is copied to the menu item; title, icon and color are not set here.
     */
    public ActionMenuItem getActionMenuItem() {
        return new ActionMenuItem().setId(id);
    }

    public static class HRWMEHWizardButtonLeft extends HRWMEHWizardButton {
        public HRWMEHWizardButtonLeft(HRWMEHWizardStep owner) {
            super(owner);
            this.id = R.id.left_button_item;

            // No default branch: a code outside the four steps, such as UNKNOWN_STEP, leaves
            // titleId at 0 and buttonType and color at their defaults.
            switch (owner.step) {
                case HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP:
                case HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP:
                case HRWMEHAbsWizardCoordinator.EDIT_REQUEST_STEP:
                    titleId = R.string.cancel_request;
                    this.buttonType = 1;
                    this.colorId = R.color.hrapp_text_button_text_color_red;
                    break;
                case HRWMEHAbsWizardCoordinator.DETAIL_REQUEST_STEP:
                    titleId = R.string.meh_wizard_edit_button;
                    this.buttonType = 0;
                    this.colorId = R.color.hrapp_button_action_background_color_secondary;
                    break;
            }
        }

        @Override
        public boolean isVisible() {
            // On the detail step the button is shown only for a request that can change; any other
            // code gives false.
            switch (owner.step) {
                case HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP:
                case HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP:
                case HRWMEHAbsWizardCoordinator.EDIT_REQUEST_STEP:
                    return true;
                case HRWMEHAbsWizardCoordinator.DETAIL_REQUEST_STEP:
                    // Funziona solo in caso di edit
                    return owner.owner.canChangeRequest();
            }
            return false;
        }

        @Override
        public boolean isEnabled() {
            switch (owner.step) {
                case HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP:
                case HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP:
                case HRWMEHAbsWizardCoordinator.EDIT_REQUEST_STEP:
                    return true;
                case HRWMEHAbsWizardCoordinator.DETAIL_REQUEST_STEP:
                    // funziona solo in caso di edit
                    return owner.owner.canChangeRequest();
            }
            return false;
        }

        @Override
        public HRWMEHWizardActionResult doAction(Context context, errorInfo dataError) {
            // enterStep starts as the current step, so when nothing navigates, the validity check
            // below tests the step the button belongs to.
            HRWMEHWizardActionResult result = null;
            HRWMEHWizardStep   enterStep = owner;
            switch (owner.step) {
                case HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP:
                case HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP:
                case HRWMEHAbsWizardCoordinator.EDIT_REQUEST_STEP:
                    // In tutti questi casi si interrompe il wizard
                    result = new HRWMEHWizardActionResult(HRWMEHWizardActionResult.WIZARD_ABORT_ACTION);
                    break;
                // If there is no next step, result stays null and the error below is added;
                // otherwise the wizard advances and the step reached is then checked.
                case HRWMEHAbsWizardCoordinator.DETAIL_REQUEST_STEP:
                    // funziona solo in caso di edit
                    if (owner.owner.hasNextStep()) {
                        result = new HRWMEHWizardActionResult(HRWMEHWizardActionResult.GO_NEXT_STEP_ACTION);
                        enterStep  = owner.owner.goNextStep();
                    }
                    break;
            }
            // Segnala errore se non c'è risultato o lo step raggiunto non è valido
            if (result == null || !enterStep.isValid()) {
                // The error is added even when result is set, if the step is invalid, and the
                // result is still returned, so callers must check both dataError and the returned
                // value.
                dataError.addError(context.getString(R.string.meh_wizard_step_not_valid));
            }

            // Null for an unknown step code or when the detail step cannot advance.
            return result;
        }
    }

    static class HRWMEHWizardButtonRight extends HRWMEHWizardButton {

        public HRWMEHWizardButtonRight(HRWMEHWizardStep owner) {
            super(owner);
            this.id = R.id.right_button_item;

            // Only the detail step sets a color, red for deletion; the other steps keep the
            // secondary default.
            switch (owner.step) {
                case HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP:
                case HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP:
                    titleId = R.string.proceed_access_control;
                    break;
                case HRWMEHAbsWizardCoordinator.EDIT_REQUEST_STEP:
                    titleId = R.string.confirm_button_text;
                    break;
                case HRWMEHAbsWizardCoordinator.DETAIL_REQUEST_STEP:
                    titleId = R.string.delete_request;
                    this.colorId = R.color.hrapp_text_button_text_color_red;
                    break;
            }
        }

        @Override
        public boolean isVisible() {
            switch (owner.step) {
                case HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP:
                case HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP:
                case HRWMEHAbsWizardCoordinator.EDIT_REQUEST_STEP:
                case HRWMEHAbsWizardCoordinator.DETAIL_REQUEST_STEP:
                    return true;
            }
            return false;
        }

        @Override
        public boolean isEnabled() {
            // Starts false, so an unknown step code gives a disabled button.
            boolean result = false;
            switch (owner.step) {
                case HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP:
                    result = owner.owner.getSelectedEmployee() != null;
                    break;
                case HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP:
                    result = owner.owner.getReason() != null;
                    break;
                case HRWMEHAbsWizardCoordinator.EDIT_REQUEST_STEP:
                    // hasRequest is checked first, so getRequest is not null when canRequestSend
                    // is called; the same pattern applies on the detail step.
                    result = owner.owner.hasRequest() && owner.owner.getRequest().canRequestSend();
                    break;
                case HRWMEHAbsWizardCoordinator.DETAIL_REQUEST_STEP:
                    result = owner.owner.hasRequest() && owner.owner.getRequest().canRequestUserCancel();
                    break;
            }
            return result;
        }

        @Override
        public HRWMEHWizardActionResult doAction(Context context, errorInfo dataError) {
            HRWMEHWizardActionResult result = null;
            // As on the left button, this lets the validity check cover the current step when no
            // navigation happens.
            HRWMEHWizardStep     enterStep = owner;
            switch (owner.step) {
                case HRWMEHAbsWizardCoordinator.SELECT_EMPLOYEE_STEP:
                    if (owner.owner.hasNextStep()) {
                        result = new HRWMEHWizardActionResult(HRWMEHWizardActionResult.GO_NEXT_STEP_ACTION);
                        enterStep  = owner.owner.goNextStep();
                    }
                    break;
                case HRWMEHAbsWizardCoordinator.SELECT_REASON_STEP:
                    // Both conditions must hold, otherwise result stays null and an error is
                    // added. The request is built for a one-day range on the request date, and the
                    // coordinator's isApprover value is passed in; the request field is assigned
                    // before dataError is checked.
                    if (owner.owner.hasNextStep() && owner.owner.canCreateRequest()) {
                        // Viene creata la richiesta secondo i parametri impostati
                        owner.owner.request = HRWRequestFactory.factoryByReason((HREmployeeReasonHRW)owner.owner.getReason(),
                                owner.owner.getSelectedEmployee().getPersonInfo(),owner.owner.getRequestDate().toOneDayRange(),
                                owner.owner.isApprover(), dataError);
                        // Se è andato a buon fine
                        if (dataError.isAllOk()) {
                            // The wizard advances only if the factory reported no error into
                            // dataError.
                            result = new HRWMEHWizardActionResult(HRWMEHWizardActionResult.GO_NEXT_STEP_ACTION);
                            enterStep  = owner.owner.goNextStep();
                        }
                    }
                    break;
                case HRWMEHAbsWizardCoordinator.EDIT_REQUEST_STEP:
                    // Edit and detail steps only report the action and do not move; enterStep
                    // stays the current step for the validity check.
                    result = new HRWMEHWizardActionResult(HRWMEHWizardActionResult.REQUEST_SEND_ACTION);
                    break;
                case HRWMEHAbsWizardCoordinator.DETAIL_REQUEST_STEP:
                    result = new HRWMEHWizardActionResult(HRWMEHWizardActionResult.REQUEST_DELETE_ACTION);
                    break;
            }
            // Segnala errore se non c'è risultato o lo step raggiunto non è valido
            if (result == null || !enterStep.isValid()) {
                dataError.addError(context.getString(R.string.meh_wizard_step_not_valid));
            }

            return result;
        }
    }

    /**
     * Always visible; enabled only when a request exists and it allows approval.
     */
    static class HRWMEHWizardButtonApproverApprove extends HRWMEHWizardButton {

        public HRWMEHWizardButtonApproverApprove(HRWMEHWizardStep owner) {
            super(owner);
            this.id = R.id.request_approver_approve_item;
            this.titleId = R.string.approve_request;
            this.iconId = R.drawable.icon_eb0a__z_thumbs_up;
            this.colorId = R.color.hrapp_text_button_text_color_green;
        }

        @Override
        public boolean isVisible() { return true;}

        @Override
        public boolean isEnabled() { return owner.owner.hasRequest() && owner.owner.getRequest().canRequestApproverApprove(); }

        @Override
        public HRWMEHWizardActionResult doAction(Context context, errorInfo dataError) {
            return new HRWMEHWizardActionResult(HRWMEHWizardActionResult.REQUEST_APPROVER_APPROVE_ACTION);
        }
    }

    /**
     * Same pattern as approve, gated by the request allowing rejection.
     */
    static class HRWMEHWizardButtonApproverReject extends HRWMEHWizardButton {

        public HRWMEHWizardButtonApproverReject(HRWMEHWizardStep owner) {
            super(owner);
            this.id = R.id.request_approver_reject_item;
            this.titleId = R.string.reject_request;
            this.iconId = R.drawable.icon_eb09__z_thumbs_down;
            this.colorId = R.color.hrapp_text_button_text_color_red;
        }

        @Override
        public boolean isVisible() { return true;}

        @Override
        public boolean isEnabled() { return owner.owner.hasRequest() && owner.owner.getRequest().canRequestApproverReject(); }

        @Override
        public HRWMEHWizardActionResult doAction(Context context, errorInfo dataError) {
            return new HRWMEHWizardActionResult(HRWMEHWizardActionResult.REQUEST_APPROVER_REJECT_ACTION);
        }
    }

    /**
     * Reversed gating: visibility depends on the request allowing cancellation, while the button
     * is always enabled once shown.
     */
    static class HRWMEHWizardButtonApproverCancel extends HRWMEHWizardButton {

        public HRWMEHWizardButtonApproverCancel(HRWMEHWizardStep owner) {
            super(owner);
            this.id = R.id.request_approver_cancel_item;
            this.titleId = R.string.delete_request;
            this.iconId = R.drawable.icon_bin;
            this.buttonType = 0;
            this.colorId = R.color.hrapp_text_button_text_color_on_surface;
        }

        @Override
        public boolean isVisible() { return  owner.owner.hasRequest() && owner.owner.getRequest().canRequestApproverCancel(); }

        @Override
        public boolean isEnabled() { return true; }

        @Override
        public HRWMEHWizardActionResult doAction(Context context, errorInfo dataError) {
            return new HRWMEHWizardActionResult(HRWMEHWizardActionResult.REQUEST_APPROVER_CANCEL_ACTION);
        }
    }
}
