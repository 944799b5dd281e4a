/*
 * Builds a justification that covers one whole overtime with a single reason. factoryByOvertime
 * fills an HRRequest_Justification from the overtime's employee, day and times. The constructor
 * then wraps that request in an element manager holding one element with the same times, and loads
 * the reason's overtime causes. Whether any causes exist decides between a picked note and free
 * text; picking a cause writes its title into the request's notes. validateRequest checks the
 * reason, the picked cause and the element. createRequest saves the request and then links it to
 * the overtime.
 */
package com.renvalor.hrobjects.HRW;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonCause;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHROvertimeElementsManager;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.R;

import java.util.List;

/**
 * The request that justifies a whole overtime with one reason (a single element): a
 * justification of the overtime's day and times (behaviour 6, hours with linked overtimes). Its
 * notes are listed (2) when the reason has overtime causes, one of which must be chosen, and
 * free (1) otherwise. Saving it links it to the overtime.
 */
public class HRWRequestByOvertimeHelperSingle extends HRWRequestUI {

    /**
     * The overtime being justified; createRequest links the saved request to it.
     */
    private final HRWorkFlowAttendanceOvertimes overtime;
    /**
     * The same object handed to the superclass, kept typed so the notes and the request ident can
     * be reached directly.
     */
    private final HRRequest_Justification justification;
    private final HROvertimeElementsManager elementsManager;
    /**
     * Loaded once in the constructor; it decides the notes behaviour for the life of the helper.
     */
    private final List<IHREmployeeReasonCause> listedNotes;
    /**
     * The picked cause, null until one is chosen; validation needs it whenever listed notes apply.
     */
    private IHREmployeeReasonCause notesListed;

    private HRWRequestByOvertimeHelperSingle(HRWorkFlowAttendanceOvertimes overtime, HRRequest_Justification justification,
                                             IHREmployeeReasonHRW reason, errorInfo error) {
        // No person is passed, so the superclass gets null for it.
        super(justification, reason, null);
        this.overtime = overtime;
        this.justification = justification;
        this.elementsManager = new HROvertimeElementsManager(overtime);
        // A single element spanning the overtime's start to end, so the whole overtime goes to the
        // one reason.
        this.elementsManager.addElement(elementsManager.newElement(overtime.getStartTime(), overtime.getEndTime(), reason));
        // Errors of this read go into the caller's error object; the helper is still built.
        this.listedNotes = HRWReasonCauseOvertime.list(reason.getHrReasonId(), error);
    }

    /**
     * The request justifying the overtime with the reason (one of the overtime's reasons for the
     * action: 1 quick action, 2 expanded form).
     */
    public static HRWRequestByOvertimeHelperSingle factoryByOvertime(HRWorkFlowAttendanceOvertimes overtime, IHREmployeeReasonHRW reason,
                                                                     boolean isApprover, int action, errorInfo error) {
        final HRRequest_Justification request = new HRRequest_Justification();
        request.setEmpIdent(new HREmpIdent(overtime.getCompanyId(), overtime.getEmpId()));
        request.setDateRange(overtime.getItemDate().toOneDayRange());
        request.setReasonId(reason.getHrReasonId());
        // Behaviour 6 marks a justification of hours with linked overtimes.
        request.setJustificationBehaviour(6);
        request.setStartTime(overtime.getStartTime());
        request.setEndTime(overtime.getEndTime());
        // The pre and post flags are copied from the overtime's own start and end times, so the
        // request describes the same stretch as the overtime.
        request.workflow_is_pre_not = overtime.getStartTime().isPreNot();
        request.workflow_is_post_not = overtime.getEndTime().isPostNot();
        return new HRWRequestByOvertimeHelperSingle(overtime, request, reason, error);
    }

    public HRWorkFlowAttendanceOvertimes getOvertime() {
        return overtime;
    }

    @Override
    public IHREmployeeReasonHRW getReason() {
        return (IHREmployeeReasonHRW) super.getReason();
    }

    @Override
    public int getNotesBehaviour() {
        // With no causes, notes are free text (1); with any cause, one must be picked from the
        // list (2).
        return listedNotes.isEmpty() ? 1 : 2;
    }

    @Override
    public boolean hasMandatoryNotes() {
        return getNotesBehaviour() == 2;
    }

    @Override
    public List<IHREmployeeReasonCause> getListedNotes() {
        return listedNotes;
    }

    @Override
    public String getNotes_Free() {
        return justification.notes;
    }

    @Override
    public void setNotes_Free(String notes) {
        justification.notes = notes;
    }

    @Override
    public IHREmployeeReasonCause getNotes_Listed() {
        return notesListed;
    }

    @Override
    public void setNotes_Listed(IHREmployeeReasonCause listedNotes) {
        notesListed = listedNotes;
        // The cause's title is written into the request notes, and clearing the pick empties them.
        // The null context works for HRWRequestByOvertimeHelperSingle's causes because their title
        // ignores it.
        justification.notes = listedNotes != null ? listedNotes.getItemViewTitle(null) : "";
    }

    @Override
    public boolean hasOvertimeElements() {
        return true;
    }

    @Override
    public IHROvertimeElementsManager getOvertimeElementsManager() {
        return elementsManager;
    }

    /** A reason, the mandatory notes, and the element measured against the overtime. */
    @Override
    public boolean validateRequest(errorInfo error) {
        // A failed reason check returns at once, before the other checks add their errors.
        if (!validateReason(error))
            return false;
        // The error is recorded but the method goes on; the next line then returns false without
        // validating the element.
        if (hasMandatoryNotes() && notesListed == null)
            error.addError(new errorItem().setNativeErrorMessageId(R.string.required_field));
        // The element manager runs only while no error has been recorded, thanks to short-circuit
        // evaluation.
        return error.isAllOk() && elementsManager.validate(error);
    }

    @Override
    public void createRequest(errorInfo error) {
        // The link is made only when saving reported no error, so a failed save never leaves the
        // overtime pointing at a request that does not exist.
        super.createRequest(error);
        if (error.isAllOk())
            overtime.linkRequest(justification.getReqIdent(), error);
    }
}
