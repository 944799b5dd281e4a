package com.renvalor.hrinterfaces.HRC;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.enums.BusinessObjectLogicalStatus;
import com.renvalor.hrinterfaces.userprofile.IHRUserProfileSummaryUI;

/**
 * Describes a communication request identified by a key. It exposes a persistence flag, the
 * related communication, a user summary, a logical status and request details, an optional hint,
 * an activity caption and document request info. Permission queries for drafting, sending,
 * changing and deleting sit beside do* actions, which report failures into the errorInfo passed
 * in. An analytics event name is also provided.
 */
public interface IHRCommunicationRequestBO
{
    public String getKey();

    public boolean isPersistent();

    public IHRCommunicationBO getCommunicationUI();
    public IHRUserProfileSummaryUI getSummary();
    public BusinessObjectLogicalStatus getLogicalStatus();
    public IHRCommunicationRequestInfoUI getRequestInfo();

    public boolean hasRequestHint();
    public String getRequestHint(Context context);

    public String getActivityCaption(Context context);
    public IHRCommunicationDocumentRequestInfoUI getDocumentRequestInfo();

    public boolean maySaveDraft();
    public boolean canSendRequest();
    public boolean canChangeRequest();
    public boolean canDeleteRequest();

    public void doSaveDraft(errorInfo error);
    public void doSaveRequest(errorInfo error);
    public void doDeleteRequest(errorInfo error);
    public void doSendRequest(errorInfo error);

    public String getAnalyticsEventName();
}
