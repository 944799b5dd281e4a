/*
 * Holds a communication request together with the action run on it and the errorInfo that action
 * filled, so the three travel back to the caller as one value. All fields are final and have
 * getters only.
 */
package com.renvalor.hruilib.HRC.helpers;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HRC.IHRCommunicationRequestBO;

/**
 * What a button of a communication request did: the request, the action and its errors.
 */
public class HRCommunicationRequestActionResult {

    private final IHRCommunicationRequestBO request;
    private final @HRCommunicationRequestStatusHelper.Action int action;
    private final errorInfo errorInfo;

    /**
     * The references are stored as given, with no copying and no null checks.
     */
    public HRCommunicationRequestActionResult(IHRCommunicationRequestBO request, @HRCommunicationRequestStatusHelper.Action int action, errorInfo errorInfo) {
        this.request = request;
        this.action = action;
        this.errorInfo = errorInfo;
    }

    public IHRCommunicationRequestBO getRequest() {
        return request;
    }

    public @HRCommunicationRequestStatusHelper.Action int getAction() {
        return action;
    }

    public errorInfo getErrorInfo() {
        return errorInfo;
    }
}
