/*
 * Shows a workflow request as three stacked children (reason text, target date text and editable
 * approver notes) and tracks whether the notes differ from their last saved value. setRequest must
 * come first. It fills the children, records the notes as the saved baseline, and shows the notes
 * only when the request allows changing them. enableViewsEdit sets the edit mode that canSave
 * checks together with the request's own send permission. resetHasChanges moves the baseline to
 * the current notes text, which is what hasApproverChanges compares against.
 */
package com.renvalor.hruilib.HRW.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvalor.hrinterfaces.HRW.IHREmployeeReason;
import com.renvalor.hrinterfaces.HRW.IHRRequestJustificationBehaviourItem;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;

/**
 * The fields of a workflow request: its reason, its date and the approver's notes. The notes
 * are edited by the approver while the request can take them; the other fields follow the
 * request.
 */
public class HRWRequestView extends LinearLayout {

    public interface OnApproverNotesActionListener {
        void onSaveAndAdvanceApproverNotes(String notes);
    }

    public interface OnRequestAttachmentsChangedListener {
        void onChange();
    }

    public interface OnRequestDatesRangeChangedListener {
        void onRangeChanged();
    }

    public interface OnRequestValueChangedListener {
        void onReasonChanged(IHREmployeeReason item);

        void onBehaviourChanged(IHRRequestJustificationBehaviourItem item);
    }

    private final TextView reasonView;
    private final TextView dateView;
    private final EditText approverNotesView;

    /**
     * Null until setRequest; while it is null, validateRequiredFields and canSave both return
     * false.
     */
    private IHRWorkflowRequestUI request;
    private boolean editEnabled;
    private boolean changed;
    /**
     * Notes text last taken as saved, either from the request in setRequest or from the field in
     * resetHasChanges; it may be null, which hasApproverChanges treats as empty.
     */
    private String savedApproverNotes;

    private OnApproverNotesActionListener onApproverNotesActionListener;
    private OnRequestAttachmentsChangedListener onRequestAttachmentsChangedListener;
    private OnRequestDatesRangeChangedListener onRequestDatesRangeChangedListener;
    private OnRequestValueChangedListener onRequestValueChangedListener;

    /**
     * Children are added in display order, reason first and notes last, so the vertical layout
     * stacks them top to bottom.
     */
    public HRWRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        reasonView = new TextView(context);
        dateView = new TextView(context);
        approverNotesView = new EditText(context);
        addView(reasonView);
        addView(dateView);
        addView(approverNotesView);
    }

    /**
     * The request must not be null, because its getters are called without a check; a missing
     * reason or target date shows as empty text.
     */
    public void setRequest(IHRWorkflowRequestUI request) {
        this.request = request;
        final IHREmployeeReason reason = request.getReason();
        reasonView.setText(reason != null ? reason.getDescription() : "");
        dateView.setText(request.getTargetDate() != null ? request.getTargetDate().toString() : "");
        savedApproverNotes = request.getApproverNotes();
        approverNotesView.setText(savedApproverNotes);
        // GONE rather than INVISIBLE, so a request that cannot take notes leaves no empty space
        // under the date.
        approverNotesView.setVisibility(request.canRequestChangeApproverNotes() ? View.VISIBLE : View.GONE);
        changed = false;
    }

    /**
     * The flag feeds canSave; only the reason and date children are enabled or disabled here.
     */
    public void enableViewsEdit(boolean enabled) {
        this.editEnabled = enabled;
        reasonView.setEnabled(enabled);
        dateView.setEnabled(enabled);
    }

    public void setOnApproverNotesActionListener(OnApproverNotesActionListener listener) {
        this.onApproverNotesActionListener = listener;
    }

    public void setOnRequestAttachmentChangedListener(OnRequestAttachmentsChangedListener listener) {
        this.onRequestAttachmentsChangedListener = listener;
    }

    public void setOnRequestRangeChangedListener(OnRequestDatesRangeChangedListener listener) {
        this.onRequestDatesRangeChangedListener = listener;
    }

    public void setRequestValueChangedListener(OnRequestValueChangedListener listener) {
        this.onRequestValueChangedListener = listener;
    }

    /**
     * The required fields of the request are filled: a reason where the request chooses one.
     * The first empty one gets the error.
     */
    public boolean validateRequiredFields(View parentView) {
        if (request == null)
            return false;
        // A reason is required only when the request offers a reason selection; the error text is
        // placed on the reason view so it shows next to that field.
        if (request.hasReasonSelection() && request.getReason() == null) {
            reasonView.setError(getContext().getString(com.renvalor.hruilib.R.string.required_field));
            return false;
        }
        return true;
    }

    /**
     * The request is being written here (edit mode) and may be sent.
     */
    public boolean canSave() {
        return request != null && editEnabled && request.canRequestSend();
    }

    public boolean hasChanges() {
        return changed;
    }

    public void resetHasChanges() {
        changed = false;
        savedApproverNotes = getCurrentApproverNotes();
    }

    public boolean hasApproverChanges() {
        // Example: saved notes null and an empty field compare as "" against "", so there is no
        // change; typing "ok" makes this true until resetHasChanges takes "ok" as the new
        // baseline.
        return !TextUtils.equals(savedApproverNotes == null ? "" : savedApproverNotes, getCurrentApproverNotes());
    }

    public String getCurrentApproverNotes() {
        return approverNotesView.getText().toString();
    }
}
