/*
 * Workflow contract for a request seen by its owner or an approver: status, copying, drafts,
 * sending, cancelling, resetting, deleting, approving and rejecting. Most actions follow the same
 * order: a may-check without arguments, a can-check taking a Context and an errorInfo, then a
 * do-call that reports through the errorInfo. Separate validate methods cover draft, send, approve
 * and reject.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRRequest;

public interface IHTRRequest {
    IHRRequest.RequestStatus getRequestStatus();
    String getRequestStatusDescription(Context context);
    boolean isStatusVisible();
    boolean isApprover();

    /**
     * may answers whether the action applies; can also validates and fills the errorInfo; do
     * carries it out.
     */
    boolean mayUserCopyRequest();
    boolean canUserCopyRequest(Context context, errorInfo errors);
    void doUserCopyRequest(errorInfo errors);

    boolean mayUserSaveDraft();
    /**
     * validate_save_draft has the same signature as canUserSaveDraft, so callers can run the
     * checks on their own.
     */
    boolean validate_save_draft(Context context, errorInfo errors);
    boolean canUserSaveDraft(Context context, errorInfo errors);
    void doUserSaveDraft(errorInfo errors);

    boolean mayUserSendRequest();
    boolean validate_send_request(Context context, errorInfo errors);
    boolean canUserSendRequest(Context context, errorInfo errors);
    void doUserSendRequest(errorInfo errors);

    boolean mayUserCancelRequest();
    boolean canUserCancelRequest(Context context, errorInfo errors);
    void doUserCancelRequest(errorInfo errors);
    
    boolean mayUserResetRequest();
    boolean canUserResetRequest(Context context, errorInfo errors);
    void doUserResetRequest(errorInfo errors);

    boolean mayUserDelete();
    boolean canUserDelete(Context context, errorInfo errors);
    void doUserDelete(errorInfo errors);

    /**
     * The approve path has a validate step plus a may, can and do trio; approver notes are handled
     * separately by the methods below.
     */
    boolean validate_on_approve(Context context, errorInfo errors);
    boolean canApproverChangeApproverNotes();
    boolean hasApproverNotes();
    boolean mayApproverApprove();
    boolean canApproverApprove(Context context, errorInfo errors);
    void doApproverApprove(errorInfo errors);

    boolean mayApproverReject();
    boolean validate_on_reject(Context context, errorInfo errors);
    boolean canApproverReject(Context context, errorInfo errors);
    void doApproverReject(errorInfo errors);

    String getApproverNotes();
    void setApproverNotes(String value);

    /**
     * Snake_case like the validate methods; answers whether the request may be changed.
     */
    boolean allow_change_request();

    /**
     * Returns a count and not the errors, alongside the last modification instant.
     */
    int getErrorsCount();
    IHRDateTime getLastModifyInstant();

    IHRPersonInfo getPersonInfo();
    String getPersonInfoViewTitle(Context context);
}
