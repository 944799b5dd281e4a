/*
 * Wraps the single action code that a button's doAction returns, so the caller can decide what to
 * carry out next; the code is fixed once built and is read back with getResult.
 */
package com.renvalor.hruilib.HRW.helpers;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HRWMEHWizardActionResult {

    /**
     * Codes run from -1 to 6; the constructor's annotation lets tools reject other ints, but
     * nothing checks them at runtime.
     */
    public static final int UNKNOWN_ACTION = -1;
    public static final int GO_NEXT_STEP_ACTION = 0;
    public static final int WIZARD_ABORT_ACTION = 1;
    public static final int REQUEST_DELETE_ACTION = 2;
    public static final int REQUEST_SEND_ACTION = 3;
    public static final int REQUEST_APPROVER_APPROVE_ACTION = 4;
    public static final int REQUEST_APPROVER_REJECT_ACTION = 5;
    public static final int REQUEST_APPROVER_CANCEL_ACTION = 6;

    @IntDef({UNKNOWN_ACTION, GO_NEXT_STEP_ACTION, WIZARD_ABORT_ACTION, REQUEST_DELETE_ACTION, REQUEST_SEND_ACTION,
            REQUEST_APPROVER_APPROVE_ACTION, REQUEST_APPROVER_REJECT_ACTION, REQUEST_APPROVER_CANCEL_ACTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WizardActionResult {}

    private final int result;

    public HRWMEHWizardActionResult(@WizardActionResult int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

}
