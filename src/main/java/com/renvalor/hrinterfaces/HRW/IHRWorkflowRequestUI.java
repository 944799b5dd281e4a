/*
 * Defines the editing and approval surface of a workflow request screen. Permission queries tell
 * which actions apply, and the matching actions and list loaders take an errorInfo to report
 * failure. The validate* methods return a boolean and fill the same kind of error. Most request
 * fields come as a has* query followed by a getter and setter, so a form can show just the fields
 * the request supports. Shift, attachment, overtime and missing-stamp details are delegated to
 * separate manager or container objects.
 */
package com.renvalor.hrinterfaces.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRelatedSubject;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;

import java.util.List;
import java.util.TreeSet;

//######################################
public interface IHRWorkflowRequestUI
{
    /**
     * Permission queries for sender and approver actions, matched by name with the do* methods
     * below.
     */
    public boolean canShowWorkflowInfo();
    public boolean canRequestSend();
    public boolean canRequestUserCancel();
    public boolean canRequestChangeApproverNotes();
    public boolean canRequestApproverApprove();
    public boolean canRequestApproverReject();
    public boolean canRequestApproverCancel();
    public boolean canSendAttachments();

    public boolean canChange();

    public boolean hasWorkflowError();
    public boolean hasRequestError();
    public IHRDbBidirectionalSE getErrorSE(errorInfo error);
    public IHRRequestHRW getRequest();

    /**
     * Workflow actions. All of them return void, so any failure is reported only through the
     * errorInfo.
     */
    public void createRequest(errorInfo error);
    public void doUserCancel(errorInfo error);
    public void doApproverChangeNotes(String sApproverNotes, errorInfo error);
    public void doApproverApprove(errorInfo error);
    public void doApproverReject(errorInfo error);
    public void doApproverCancel(errorInfo error);
    public void doSendAttachments(errorInfo error);

    public void setApproverNotes(String notes);
    public String getApproverNotes();

    /**
     * doListRelatedSubjects fetches the candidates and reports failure in error. The getter and
     * setter hold the current choice.
     */
    public List<IHRRelatedSubject> doListRelatedSubjects(errorInfo error);
    public boolean hasRelatedSubject();
    public IHRRelatedSubject getRelatedSubject();
    public void setRelatedSubject(IHRRelatedSubject relatedSubject);


    /**
     * Justification behaviour is exposed both as an int code and as a selectable item from the
     * allowed list. A separate query tells whether it may be changed.
     */
    public boolean hasJustificationBehaviour();
    public int getJustificationBehaviour();
    public List<IHRRequestJustificationBehaviourItem> getAllowedJustificationBehaviourItems();
    public IHRRequestJustificationBehaviourItem getJustificationBehaviourItem();
    public void setJustificationBehaviour(IHRRequestJustificationBehaviourItem item);
    public boolean canChangeJustificationBehaviour();

    /**
     * Attachment queries. The attachments themselves come as a DMS entry container, with an
     * optional text context.
     */
    public boolean mayHasAttachments();
    public boolean hasAttachments();
    public boolean hasAttachmentsContext();
    public String getAttachmentsContext();
    public IZDmsEntryContainer getAttachments();
    public boolean maySendAttachments();

    /**
     * Unlike most setters here, setReason takes an errorInfo, so choosing a reason can fail.
     * getReasons reports load failures the same way.
     */
    public boolean hasReasonSelection();
    public List<IHREmployeeReason> getReasons(errorInfo error);
    public boolean hasReasonDisclaimer();
    public String getReasonDisclaimer();
    public IHREmployeeReason getReason();
    public void setReason(IHREmployeeReason reason, errorInfo error);

    /**
     * Date and time fields each follow the has/get/set pattern: a single date, a start/end pair
     * and an event date, then the matching time values as IHRSpecializedTime.
     */
    public boolean hasDate();
    public IHRDate getDate();
    public void setDate(IHRDate date);

    public boolean hasDate_Start();
    public IHRDate getStartDate();
    public void setStartDate(IHRDate startDate);

    public boolean hasDate_End();
    public IHRDate getEndDate();
    public void setEndDate(IHRDate endDate);

    public boolean hasEventDate();
    public IHRDate getEventDate();
    public void setEventDate(IHRDate eventDate);

    public boolean hasTime();
    public IHRSpecializedTime getTime();
    public void setTime(IHRSpecializedTime time);

    public boolean hasTime_Start();
    public IHRSpecializedTime getStartTime();
    public void setStartTime(IHRSpecializedTime startTime);

    public boolean hasTime_End();
    public IHRSpecializedTime getEndTime();
    public void setEndTime(IHRSpecializedTime endTime);

    public boolean hasDirection();
    public IHRStamp.Direction getDirection();
    public void setDirection(IHRStamp.Direction direction);

    public boolean hasJobOrder();
    public List<IHREmployeeReasonJobOrder> getJobOrders();
    public IHREmployeeReasonJobOrder getJobOrder();
    public void setJobOrder(IHREmployeeReasonJobOrder jobOrder);

    /**
     * Quantities come in two units, hours as an IHRInterval and events as a float, and each has a
     * read-only total.
     */
    public boolean hasQuantity_Hours();
    public IHRInterval getQuantity_Hours();
    public void setQuantity_Hours(IHRInterval quantity);

    public boolean hasQuantity_Event();
    public float getQuantity_Event();
    public void setQuantity_Event(float quantity);

    public boolean hasTotalQuantity_Hours();
    public IHRInterval getTotalQuantity_Hours();

    public boolean hasTotalQuantity_Event();
    public float getTotalQuantity_Events();

    public boolean hasQuantityCaption();
    public String getQuantityCaption(Context context);

    public boolean hasShiftId();
    public String getShiftId();

    public boolean hasRestShift();
    public List<IHREmployeeShiftHRW> getListedShifts(errorInfo error);
    public boolean getIsRestShift();
    public void setIsRestShift(boolean isRestShift);

    public IHREmployeeShiftHRW getShift();
    public void setShift(IHREmployeeShiftHRW shift);

    public IHRInterval getDuration();

    /**
     * Per-shift start and end times and the stamps caption are addressed by a shiftIndex shared
     * across these five methods.
     */
    public IHRSpecializedTime getShiftStartTime(int shiftIndex);
    public IHRSpecializedTime getShiftEndTime(int shiftIndex);
    public void setShiftStartTime(IHRSpecializedTime time, int shiftIndex);
    public void setShiftEndTime(IHRSpecializedTime time, int shiftIndex);
    public String getShiftStampsCaption(int shiftIndex, Context context);

    public boolean hasMissingStampMgr();
    public IHRWMissingStampMgr getMissingStampMgr();

    public IHRDate getTargetDate();

    public boolean hasShiftStampPairs();
    public List<IHRStampPair> getStampPairs();

    public String getShiftDescription(Context context);

    public boolean hasAttendanceStampBar();
    public boolean hasAttendanceDayShift();

    /**
     * Reason infos are either free text keyed by the info, or a detail chosen from a list.
     * setInfo_Listed needs only the detail.
     */
    public boolean hasInfos(Context context);
    public boolean hasMandatoryInfos();
    public String getInfo_Free(IHREmployeeReasonInfo info);
    public void setInfo_Free(IHREmployeeReasonInfo info, String value);
    public IHREmployeeReasonInfoDetail getInfo_Listed(IHREmployeeReasonInfo info);
    public void setInfo_Listed(IHREmployeeReasonInfoDetail infoDetail);
    public List<IHREmployeeReasonHRW_ReasonInfo> getInfosConfig(Context context);

    public boolean hasPersonInfo();
    public IHRPersonInfo getPersonInfo();
    public boolean hasNationalIdentifier();
    public String getNationalIdentifier();
    public void setNationalIdentifier(String nationalIdentifier);

    public IHRYearMonth getRefMonth();
    public boolean hasRefMonth();

    /**
     * Notes are likewise free text or chosen from getListedNotes. getNotesBehaviour gives an int
     * code, and there is a separate mandatory flag.
     */
    public boolean hasPreNot();
    public boolean getIsPreNot();
    public void setIsPreNot(boolean isPreNot);
    public boolean hasPostNot();
    public boolean getIsPostNot();
    public void setIsPostNot(boolean isPostNot);
    public int getNotesBehaviour();
    public boolean hasMandatoryNotes();
    public List<IHREmployeeReasonCause> getListedNotes();
    public String getNotes_Free();
    public void setNotes_Free(String notes);
    public IHREmployeeReasonCause getNotes_Listed();
    public void setNotes_Listed(IHREmployeeReasonCause listedNotes);

    public boolean hasFutureRequests();
    public List<IHRFutureRequestUI> getFutureRequests();

    public boolean hasOvertimeElements();
    public IHROvertimeElementsManager getOvertimeElementsManager();

    /**
     * Returned as a TreeSet, so the dates come back sorted and without duplicates under the set's
     * ordering.
     */
    public TreeSet<IHRDate> getReferencedDates();
    public IHRDateRange getAllowedDateRange();

    public boolean hasCancelBanner();
    public String getCancelBannerCaption(Context context);

    /**
     * The target approver is held as an int user id, while getTargetApprovers lists the candidate
     * approver infos.
     */
    public int getTargetApproverUserId();
    public void setTargetApproverUserId(int targetApproverUserId);
    public boolean hasTargetApprovers();
    public boolean hasMandatoryTargetApprover();
    public List<IHREmployeeReasonHRW_ApproverInfo> getTargetApprovers();

    public boolean hasMandatoryJobOrder();
    public boolean hasMandatoryApproverNotesApprove();
    public boolean hasMandatoryApproverNotesReject();
    public boolean hasMandatoryApproverNotesCancel();

    /**
     * Each validation check returns a boolean and describes any failure in error. Separate checks
     * exist for the reason, the whole request and each approver decision.
     */
    public boolean validateReason(errorInfo error);
    public boolean validateRequest(errorInfo error);
    public boolean validateOnApprove(errorInfo error);
    public boolean validateOnReject(errorInfo error);
    public boolean validateOnCancel(errorInfo error);
}
