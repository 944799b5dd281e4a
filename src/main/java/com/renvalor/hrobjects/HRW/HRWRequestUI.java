/*
 * Adapts a stored workflow request (HRRequestHRW) to the request-screen interface. Each can-flag
 * is derived from the request's status. Edits made on a draft are written straight into the
 * request. The user and approver actions all go to request.enqueueAdvance with one of the ADVANCE_
 * codes and the notes held here. Those notes belong to this object, not to the request, so
 * setApproverNotes or doApproverChangeNotes must run before an approve, reject or cancel for the
 * notes to be sent. The date, the start and end times, the rest-shift flag and the shift times
 * read from and write to the request. Most other features report false from their has-flag and
 * then return null, an empty list or zero, or do nothing.
 */
package com.renvalor.hrobjects.HRW;

import android.content.Context;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRW.*;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRelatedSubject;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A workflow request as the screens show and write it: the stored request (HRRequestHRW) with
 * the reason and the person it is for. A new request is a local draft until it is sent; the
 * user's cancel and the approver's actions are queued for the portal (HRRequestHRW.enqueueAdvance). The
 * parts of a request this app does not write (attachments, related subjects, shifts lists,
 * stamp pairs, overtimes, events) are absent.
 */
public class HRWRequestUI implements IHRWorkflowRequestUI {

    /**
     * The stored request that every delegating getter and setter here works on; it is final, so
     * one wrapper always serves the same request.
     */
    private final HRRequestHRW request;
    /**
     * Null until a reason is given, and both canRequestSend and validateReason refuse a null
     * reason. Only setReason replaces it, and only with an IHREmployeeReasonHRW.
     */
    private IHREmployeeReasonHRW reason;
    /**
     * May be null; hasAttendanceStampBar is true only when it is set, while hasPersonInfo stays
     * false either way.
     */
    private final IHRPersonInfo personInfo;
    /**
     * Starts empty, so a cancel or approval queued before any notes are set sends an empty string.
     */
    private String approverNotes = "";

    public HRWRequestUI(HRRequestHRW request, IHREmployeeReasonHRW reason, IHRPersonInfo personInfo) {
        this.request = request;
        this.reason = reason;
        this.personInfo = personInfo;
    }

    /**
     * Apart from the reason check in canRequestSend, the can-flags follow the status alone.
     * LocalDraft allows sending and changes. Pending allows the user cancel and the approver's
     * notes, approve and reject. Approved allows only the approver cancel. For example, a Pending
     * request shows its workflow info and offers approve but not send.
     */
    @Override public boolean canShowWorkflowInfo() { return request.getStatus() != IHRRequest.RequestStatus.LocalDraft; }
    /**
     * A draft without a reason can't be sent, even though canChange is true for it.
     */
    @Override public boolean canRequestSend() { return request.getStatus() == IHRRequest.RequestStatus.LocalDraft && reason != null; }
    @Override public boolean canRequestUserCancel() { return request.getStatus() == IHRRequest.RequestStatus.Pending; }
    @Override public boolean canRequestChangeApproverNotes() { return request.getStatus() == IHRRequest.RequestStatus.Pending; }
    @Override public boolean canRequestApproverApprove() { return request.getStatus() == IHRRequest.RequestStatus.Pending; }
    @Override public boolean canRequestApproverReject() { return request.getStatus() == IHRRequest.RequestStatus.Pending; }
    @Override public boolean canRequestApproverCancel() { return request.getStatus() == IHRRequest.RequestStatus.Approved; }
    @Override public boolean canSendAttachments() { return false; }
    @Override public boolean canChange() { return request.getStatus() == IHRRequest.RequestStatus.LocalDraft; }
    @Override public boolean hasWorkflowError() { return false; }
    @Override public boolean hasRequestError() { return false; }
    @Override public IHRDbBidirectionalSE getErrorSE(errorInfo error) { return null; }
    /**
     * Returns the held object itself, so changes made through it are seen by this wrapper too.
     */
    @Override public IHRRequestHRW getRequest() { return request; }

    @Override
    public void createRequest(errorInfo error) {
        // Keeps a new request locally through saveLocalDraft; unlike the do-methods below, nothing
        // is queued for the portal here.
        request.saveLocalDraft(error);
    }

    @Override
    public void doUserCancel(errorInfo error) {
        // The user's cancel also carries approverNotes, so whatever notes this object holds (empty
        // by default) go with it.
        request.enqueueAdvance(HRRequestHRW.ADVANCE_USER_CANCEL, approverNotes, error);
    }

    @Override
    public void doApproverChangeNotes(String sApproverNotes, errorInfo error) {
        // The notes are kept before queueing, so later approve, reject or cancel calls send the
        // same text.
        approverNotes = sApproverNotes;
        request.enqueueAdvance(HRRequestHRW.ADVANCE_APPROVER_CHANGE_NOTES, approverNotes, error);
    }

    @Override
    public void doApproverApprove(errorInfo error) {
        // Sends the notes last set through setApproverNotes or doApproverChangeNotes. Nothing here
        // requires notes, since validateOnApprove returns true and the mandatory-notes flags are
        // false.
        request.enqueueAdvance(HRRequestHRW.ADVANCE_APPROVER_APPROVE, approverNotes, error);
    }

    @Override
    public void doApproverReject(errorInfo error) {
        request.enqueueAdvance(HRRequestHRW.ADVANCE_APPROVER_REJECT, approverNotes, error);
    }

    @Override
    public void doApproverCancel(errorInfo error) {
        request.enqueueAdvance(HRRequestHRW.ADVANCE_APPROVER_CANCEL, approverNotes, error);
    }
    /**
     * Does nothing, in line with canSendAttachments and maySendAttachments being false.
     */
    @Override public void doSendAttachments(errorInfo error) { }

    @Override
    public void setApproverNotes(String notes) {
        approverNotes = notes;
    }
    @Override public String getApproverNotes() { return approverNotes; }
    /**
     * Returns null rather than an empty list, so a caller that ignores hasRelatedSubject has to
     * check for null.
     */
    @Override public List<IHRRelatedSubject> doListRelatedSubjects(errorInfo error) { return null; }
    @Override public boolean hasRelatedSubject() { return false; }
    @Override public IHRRelatedSubject getRelatedSubject() { return null; }
    @Override public void setRelatedSubject(IHRRelatedSubject relatedSubject) { }
    @Override public boolean hasJustificationBehaviour() { return false; }
    /**
     * Reports the request's stored behaviour, although hasJustificationBehaviour is false and
     * setJustificationBehaviour ignores its item.
     */
    @Override public int getJustificationBehaviour() { return request.getJustificationBehaviour(); }
    @Override public List<IHRRequestJustificationBehaviourItem> getAllowedJustificationBehaviourItems() { return null; }
    @Override public IHRRequestJustificationBehaviourItem getJustificationBehaviourItem() { return null; }
    @Override public void setJustificationBehaviour(IHRRequestJustificationBehaviourItem item) { }
    @Override public boolean canChangeJustificationBehaviour() { return false; }
    @Override public boolean mayHasAttachments() { return false; }
    @Override public boolean hasAttachments() { return false; }
    @Override public boolean hasAttachmentsContext() { return false; }
    @Override public String getAttachmentsContext() { return null; }
    @Override public IZDmsEntryContainer getAttachments() { return null; }
    @Override public boolean maySendAttachments() { return false; }
    @Override public boolean hasReasonSelection() { return false; }
    @Override public List<IHREmployeeReason> getReasons(errorInfo error) { return null; }
    @Override public boolean hasReasonDisclaimer() { return false; }
    @Override public String getReasonDisclaimer() { return null; }
    /**
     * Returns the object setReason last accepted, typed as the general reason.
     */
    @Override public IHREmployeeReason getReason() { return reason; }

    @Override
    public void setReason(IHREmployeeReason reason, errorInfo error) {
        // A reason of any other type is ignored: neither the held reason nor the request's reason
        // id changes, and nothing is added to error.
        if (reason instanceof IHREmployeeReasonHRW) {
            this.reason = (IHREmployeeReasonHRW) reason;
            // Keeps the request's reason id in step with the held reason, so what is stored
            // matches what canRequestSend and validateReason check.
            request.setReasonId(reason.getHrReasonId());
        }
    }
    @Override public boolean hasDate() { return true; }
    /**
     * setDate writes a one-day range, so the range's start is the request's date; getStartDate and
     * getTargetDate return the same value.
     */
    @Override public IHRDate getDate() { return request.getDateRange().getStartDate(); }

    @Override
    public void setDate(IHRDate date) {
        // Replaces the whole range with the one-day range of date, from which getDate,
        // getStartDate and getEndDate all read.
        request.setDateRange(date.toOneDayRange());
    }
    @Override public boolean hasDate_Start() { return false; }
    @Override public IHRDate getStartDate() { return request.getDateRange().getStartDate(); }
    /**
     * Ignored, like setEndDate, so the range changes only through setDate.
     */
    @Override public void setStartDate(IHRDate startDate) { }
    @Override public boolean hasDate_End() { return false; }
    @Override public IHRDate getEndDate() { return request.getDateRange().getEndDate(); }
    @Override public void setEndDate(IHRDate endDate) { }
    @Override public boolean hasEventDate() { return false; }
    @Override public IHRDate getEventDate() { return null; }
    @Override public void setEventDate(IHRDate eventDate) { }
    @Override public boolean hasTime() { return false; }
    @Override public IHRSpecializedTime getTime() { return null; }
    @Override public void setTime(IHRSpecializedTime time) { }
    @Override public boolean hasTime_Start() { return false; }
    /**
     * Reads the request's start time even though hasTime_Start is false; setStartTime likewise
     * writes through to the request.
     */
    @Override public IHRSpecializedTime getStartTime() { return request.getStartTime(); }

    @Override
    public void setStartTime(IHRSpecializedTime startTime) {
        request.setStartTime(startTime);
    }
    @Override public boolean hasTime_End() { return false; }
    @Override public IHRSpecializedTime getEndTime() { return request.getEndTime(); }

    @Override
    public void setEndTime(IHRSpecializedTime endTime) {
        request.setEndTime(endTime);
    }
    @Override public boolean hasDirection() { return false; }
    @Override public IHRStamp.Direction getDirection() { return null; }
    @Override public void setDirection(IHRStamp.Direction direction) { }
    @Override public boolean hasJobOrder() { return false; }
    @Override public List<IHREmployeeReasonJobOrder> getJobOrders() { return null; }
    @Override public IHREmployeeReasonJobOrder getJobOrder() { return null; }
    @Override public void setJobOrder(IHREmployeeReasonJobOrder jobOrder) { }
    @Override public boolean hasQuantity_Hours() { return false; }
    @Override public IHRInterval getQuantity_Hours() { return null; }
    @Override public void setQuantity_Hours(IHRInterval quantity) { }
    @Override public boolean hasQuantity_Event() { return false; }
    @Override public float getQuantity_Event() { return 0; }
    @Override public void setQuantity_Event(float quantity) { }
    @Override public boolean hasTotalQuantity_Hours() { return false; }
    @Override public IHRInterval getTotalQuantity_Hours() { return null; }
    @Override public boolean hasTotalQuantity_Event() { return false; }
    @Override public float getTotalQuantity_Events() { return 0; }
    @Override public boolean hasQuantityCaption() { return false; }
    @Override public String getQuantityCaption(Context context) { return null; }
    @Override public boolean hasShiftId() { return false; }
    @Override public String getShiftId() { return request.getShiftId(); }
    @Override public boolean hasRestShift() { return false; }
    @Override public List<IHREmployeeShiftHRW> getListedShifts(errorInfo error) { return null; }
    /**
     * The rest-shift flag lives on the request; this wrapper only passes it through in both
     * directions.
     */
    @Override public boolean getIsRestShift() { return request.getIsRestShift(); }

    @Override
    public void setIsRestShift(boolean isRestShift) {
        request.setIsRestShift(isRestShift);
    }
    @Override public IHREmployeeShiftHRW getShift() { return null; }
    @Override public void setShift(IHREmployeeShiftHRW shift) { }
    @Override public IHRInterval getDuration() { return null; }
    /**
     * Shift times are addressed by shiftIndex and stored on the request, not in this wrapper.
     */
    @Override public IHRSpecializedTime getShiftStartTime(int shiftIndex) { return request.getShiftStartTime(shiftIndex); }
    @Override public IHRSpecializedTime getShiftEndTime(int shiftIndex) { return request.getShiftEndTime(shiftIndex); }

    @Override
    public void setShiftStartTime(IHRSpecializedTime time, int shiftIndex) {
        // The first argument picks the start time (true) or the end time (false) of the shift at
        // shiftIndex.
        request.setShiftTime(true, shiftIndex, time);
    }

    @Override
    public void setShiftEndTime(IHRSpecializedTime time, int shiftIndex) {
        request.setShiftTime(false, shiftIndex, time);
    }
    @Override public String getShiftStampsCaption(int shiftIndex, Context context) { return null; }
    @Override public boolean hasMissingStampMgr() { return false; }
    @Override public IHRWMissingStampMgr getMissingStampMgr() { return null; }
    /**
     * The same start date as getDate.
     */
    @Override public IHRDate getTargetDate() { return getDate(); }
    @Override public boolean hasShiftStampPairs() { return false; }
    /**
     * Returns a fresh empty list, not null, so callers can iterate it directly; getListedNotes and
     * getFutureRequests do the same.
     */
    @Override public List<IHRStampPair> getStampPairs() { return new ArrayList<>(); }
    @Override public String getShiftDescription(Context context) { return null; }
    /** The stored stamps of the days of the request's person (hrw_attendance_stamps). */
    @Override public boolean hasAttendanceStampBar() { return personInfo != null; }
    @Override public boolean hasAttendanceDayShift() { return false; }
    @Override public boolean hasInfos(Context context) { return false; }
    @Override public boolean hasMandatoryInfos() { return false; }
    @Override public String getInfo_Free(IHREmployeeReasonInfo info) { return null; }
    @Override public void setInfo_Free(IHREmployeeReasonInfo info, String value) { }
    @Override public IHREmployeeReasonInfoDetail getInfo_Listed(IHREmployeeReasonInfo info) { return null; }
    @Override public void setInfo_Listed(IHREmployeeReasonInfoDetail infoDetail) { }
    @Override public List<IHREmployeeReasonHRW_ReasonInfo> getInfosConfig(Context context) { return null; }
    /**
     * False even when personInfo is set, which getPersonInfo still returns.
     */
    @Override public boolean hasPersonInfo() { return false; }
    @Override public IHRPersonInfo getPersonInfo() { return personInfo; }
    @Override public boolean hasNationalIdentifier() { return false; }
    @Override public String getNationalIdentifier() { return null; }
    @Override public void setNationalIdentifier(String nationalIdentifier) { }
    @Override public IHRYearMonth getRefMonth() { return null; }
    @Override public boolean hasRefMonth() { return false; }
    @Override public boolean hasPreNot() { return false; }
    /**
     * Read from the request's workflow, while setIsPreNot and setIsPostNot ignore their value.
     */
    @Override public boolean getIsPreNot() { return request.getWorkflowIsPreNot(); }
    @Override public void setIsPreNot(boolean isPreNot) { }
    @Override public boolean hasPostNot() { return false; }
    @Override public boolean getIsPostNot() { return request.getWorkflowIsPostNot(); }
    @Override public void setIsPostNot(boolean isPostNot) { }
    @Override public int getNotesBehaviour() { return 0; }
    @Override public boolean hasMandatoryNotes() { return false; }
    @Override public List<IHREmployeeReasonCause> getListedNotes() { return new ArrayList<>(); }
    @Override public String getNotes_Free() { return null; }
    @Override public void setNotes_Free(String notes) { }
    @Override public IHREmployeeReasonCause getNotes_Listed() { return null; }
    @Override public void setNotes_Listed(IHREmployeeReasonCause listedNotes) { }
    @Override public boolean hasFutureRequests() { return false; }
    @Override public List<IHRFutureRequestUI> getFutureRequests() { return new ArrayList<>(); }
    @Override public boolean hasOvertimeElements() { return false; }
    @Override public IHROvertimeElementsManager getOvertimeElementsManager() { return null; }

    @Override
    public TreeSet<IHRDate> getReferencedDates() {
        // A TreeSet keeps the dates ordered and without duplicates.
        final TreeSet<IHRDate> dates = new TreeSet<>();
        // Walks every day of the request's range, so a one-day range from setDate yields a single
        // date.
        for (IHRDate date : request.getDateRange())
            dates.add(date);
        return dates;
    }
    @Override public IHRDateRange getAllowedDateRange() { return null; }
    @Override public boolean hasCancelBanner() { return false; }
    @Override public String getCancelBannerCaption(Context context) { return null; }
    @Override public int getTargetApproverUserId() { return 0; }
    @Override public void setTargetApproverUserId(int targetApproverUserId) { }
    @Override public boolean hasTargetApprovers() { return false; }
    @Override public boolean hasMandatoryTargetApprover() { return false; }
    @Override public List<IHREmployeeReasonHRW_ApproverInfo> getTargetApprovers() { return null; }
    @Override public boolean hasMandatoryJobOrder() { return false; }
    @Override public boolean hasMandatoryApproverNotesApprove() { return false; }
    @Override public boolean hasMandatoryApproverNotesReject() { return false; }
    @Override public boolean hasMandatoryApproverNotesCancel() { return false; }

    @Override
    public boolean validateReason(errorInfo error) {
        // The reason is the only thing checked; a missing one adds the error key "reason".
        if (reason == null)
            error.addError("reason");
        // Returns the overall state of error, so an error already there from an earlier step makes
        // this false even when a reason is set.
        return error.isAllOk();
    }
    /**
     * A request passes validation exactly when its reason check passes.
     */
    @Override public boolean validateRequest(errorInfo error) { return validateReason(error); }
    /**
     * Approve, reject and cancel add no checks of their own.
     */
    @Override public boolean validateOnApprove(errorInfo error) { return true; }
    @Override public boolean validateOnReject(errorInfo error) { return true; }
    @Override public boolean validateOnCancel(errorInfo error) { return true; }
}
