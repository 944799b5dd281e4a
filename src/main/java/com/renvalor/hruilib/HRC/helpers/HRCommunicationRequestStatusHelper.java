/*
 * Maps the logical status value of a communication request onto the visibility, enabled state,
 * highlight, caption and action of a left and a right button, and runs the chosen action against
 * the request. Every query reads the status afresh from the request, so answers follow status
 * changes without any cached state. Button actions resolve to one of the Action constants.
 * doAction checks each constant against the request's can-permissions before sending or deleting,
 * and calls IllegalConditionException.throwNew when the permission is missing. The confirmation
 * dialog queries reuse the same resolved action, so a caller can ask whether to confirm, show the
 * dialog and then call the matching do*ButtonAction.
 */
package com.renvalor.hruilib.HRC.helpers;

import android.content.Context;

import androidx.annotation.IntDef;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.hrinterfaces.HRC.IHRCommunicationRequestBO;
import com.renvalor.hruilib.R;
import com.renvalor.platformapis.AnalyticsApis;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Governa il comportamento dei bottoni in presenza di una CommunicationRequest,
 * in base allo stato logico della richiesta.
 */
public class HRCommunicationRequestStatusHelper {

    /**
     * IntDef restricts annotated ints to the four constants below for lint checks only; SOURCE
     * retention means nothing of it is kept at runtime.
     */
    @IntDef( { ACTION_NONE, ACTION_CHANGE, ACTION_SEND, ACTION_DELETE })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}

    public static final int ACTION_NONE                             =     0;
    public static final int ACTION_CHANGE                           =     1;
    public static final int ACTION_SEND                             =     2;
    public static final int ACTION_DELETE                           =     3;

    /**
     * The single request whose status drives every answer; final, so one helper always serves the
     * same request.
     */
    protected final IHRCommunicationRequestBO request;

    public HRCommunicationRequestStatusHelper(IHRCommunicationRequestBO request) {
        this.request = request;
    }

    /**
     * Visible for status values 3 through 7; any other value, such as 0 or 8, hides the button.
     */
    public boolean isLeftButtonVisible() {
        int status = request.getLogicalStatus().getValue();
        switch (status) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
        }
        return false;
    }

    /**
     * Defers to the request's permission for the action the button performs: 3 or 6 checks
     * canChangeRequest, 5 or 7 checks canDeleteRequest, and status 4 shows the button but returns
     * false here.
     */
    public boolean isLeftButtonEnabled() {
        int status = request.getLogicalStatus().getValue();
        switch (status) {
            case 3:
            case 6:
                return request.canChangeRequest();
            case 5:
            case 7:
                return request.canDeleteRequest();
        }
        return false;
    }

    /**
     * Highlighted for 4, 5 and 7, the same statuses whose left action is ACTION_DELETE in
     * getLeftButtonAction.
     */
    public boolean isLeftButtonHighlighted() {
        int status = request.getLogicalStatus().getValue();
        switch (status) {
            case 4:
            case 5:
            case 7:
                return true;
        }
        return false;
    }

    /**
     * Returns an empty string for statuses where isLeftButtonVisible is false, so a hidden button
     * never gets a caption.
     */
    public String getLeftButtonCaption(Context context) {
        int status = request.getLogicalStatus().getValue();
        switch (status) {
            case 3:
                return context.getResources().getString(R.string.hrc_edit_button);
            case 6:
                return context.getResources().getString(R.string.hrc_fix_button);
            case 4:
            case 5:
            case 7:
                return context.getResources().getString(R.string.delete);
        }
        return "";
    }

    /**
     * Statuses 3 and 6 both yield ACTION_CHANGE although their captions differ (edit versus fix);
     * unmapped statuses yield ACTION_NONE, which doAction rejects.
     */
    protected @Action int getLeftButtonAction() {
        int status = request.getLogicalStatus().getValue();
        switch (status) {
            case 3:
                return ACTION_CHANGE;
            case 6:
                return ACTION_CHANGE;
            case 4:
            case 5:
            case 7:
                return ACTION_DELETE;
        }
        return ACTION_NONE;
    }

    /**
     * Same visible set as the left button, so both buttons appear or hide together.
     */
    public boolean isRightButtonVisible() {
        int status = request.getLogicalStatus().getValue();
        switch (status) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
        }
        return false;
    }

    /**
     * 3 or 5 checks canSendRequest, 4 or 7 checks canChangeRequest; status 6 falls through to
     * false, so that button shows with the send caption but stays disabled.
     */
    public boolean isRightButtonEnabled() {
        int status = request.getLogicalStatus().getValue();
        switch (status) {
            case 3:
            case 5:
                return request.canSendRequest();
            case 4:
            case 7:
                return request.canChangeRequest();
        }
        return false;
    }

    public String getRightButtonCaption(Context context) {
        int status = request.getLogicalStatus().getValue();
        switch (status) {
            case 3:
            case 5:
            case 6:
                return context.getResources().getString(R.string.hrc_send_button);
            case 4:
                return context.getResources().getString(R.string.hrc_edit_button);
            case 7:
                return context.getResources().getString(R.string.hrc_fix_button);
        }
        return "";
    }

    /**
     * Example: status 5 gives ACTION_SEND here and ACTION_DELETE on the left, so one status can
     * offer two different actions side by side.
     */
    protected @Action int getRightButtonAction() {
        int status = request.getLogicalStatus().getValue();
        switch (status) {
            case 4:
            case 7:
                return ACTION_CHANGE;
            case 3:
            case 5:
            case 6:
                return ACTION_SEND;
        }
        return ACTION_NONE;
    }

    /**
     * Rechecks the matching permission at execution time instead of relying on the enabled state.
     * Failures of the send or delete call itself are reported through the errorInfo carried in the
     * result, while a missing permission goes through IllegalConditionException.throwNew.
     */
    protected HRCommunicationRequestActionResult doAction(@Action int action, Context context) {
        errorInfo errorInfo = new errorInfo();
        switch (action) {
            case ACTION_NONE:
                // ACTION_NONE reaches here only when the current status has no mapped button
                // action.
                IllegalConditionException.throwNew();
                break;
            // ACTION_CHANGE only checks the permission; no request method is called, so the
            // returned result carries the action for the caller to act on.
            case ACTION_CHANGE:
                if (!request.canChangeRequest())
                    IllegalConditionException.throwNew();
                break;
            case ACTION_SEND:
                if (request.canSendRequest()) {
                    request.doSendRequest(errorInfo);
                    // The analytics event is logged only when the send left errorInfo all-ok; a
                    // failed send logs nothing.
                    if (errorInfo.isAllOk())
                        // --- send analytics
                        AnalyticsApis.get().ensureApisInterface(context).logEvent(request.getAnalyticsEventName(), null);
                } else
                    IllegalConditionException.throwNew();
                break;
            case ACTION_DELETE:
                if (request.canDeleteRequest())
                    request.doDeleteRequest(errorInfo);
                else
                    IllegalConditionException.throwNew();
                break;
        }
        return new HRCommunicationRequestActionResult(request, action, errorInfo);
    }

    /**
     * The action is resolved from the status at call time, so a status change between display and
     * tap runs the action for the new status.
     */
    public HRCommunicationRequestActionResult doLeftButtonAction(Context context) {
        return doAction(getLeftButtonAction(), context);
    }

    public HRCommunicationRequestActionResult doRightButtonAction(Context context) {
        return doAction(getRightButtonAction(), context);
    }

    /**
     * Returns 0 instead of a string resource id for actions without confirmation;
     * hasActionConfirmDialog tells the two cases apart.
     */
    public int getActionConfirmDialogMessage(@Action int action) {
        switch (action) {
            case ACTION_SEND:
                return R.string.hrc_confirm_send_request_message;
            case ACTION_DELETE:
                return R.string.hrc_confirm_delete_request_message;
        }
        return 0;
    }

    public int getActionConfirmDialogTitle(@Action int action) {
        switch (action) {
            case ACTION_SEND:
                return R.string.hrc_confirm_send_request_title;
            case ACTION_DELETE:
                return R.string.hrc_confirm_delete_request_title;
        }
        return 0;
    }

    /**
     * The left and right wrappers resolve the button's action first, so their answers match what
     * doLeftButtonAction or doRightButtonAction would run for the same status.
     */
    public boolean hasLeftButtonActionConfirmDialog() {
        return hasActionConfirmDialog(getLeftButtonAction());
    }

    public int getLeftButtonActionConfirmDialogMessage() {
        return getActionConfirmDialogMessage(getLeftButtonAction());
    }

    public int getLeftButtonActionConfirmDialogTitle() {
        return getActionConfirmDialogTitle(getLeftButtonAction());
    }


    public boolean hasRightButtonActionConfirmDialog() {
        return hasActionConfirmDialog(getRightButtonAction());
    }

    public int getRightButtonActionConfirmDialogMessage() {
        return getActionConfirmDialogMessage(getRightButtonAction());
    }

    public int getRightButtonActionConfirmDialogTitle() {
        return getActionConfirmDialogTitle(getRightButtonAction());
    }

    /**
     * Only send and delete ask for confirmation, matching the two actions that have message and
     * title resources above.
     */
    public boolean hasActionConfirmDialog(@Action int action) {
        switch (action) {
            case ACTION_SEND:
            case ACTION_DELETE:
                return true;
        }
        return false;
    }
}
