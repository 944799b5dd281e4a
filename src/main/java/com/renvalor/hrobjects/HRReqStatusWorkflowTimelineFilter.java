package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IHRRequest;

/**
 * States of the requests in the workflow timeline: a restricted filter (an approver who does not
 * see all requests) starts with only the pending requests enabled.
 */
public class HRReqStatusWorkflowTimelineFilter extends HRReqStatusFilter {

    public HRReqStatusWorkflowTimelineFilter(Context context, boolean restricted) {
        super(context);
        if (restricted) {
            setAllEnabled(false);
            // Pending always has an item, since the parent adds one for every RequestStatus.
            getItemByKey(IHRRequest.RequestStatus.Pending.getAppCode()).setEnabled(true);
        }
    }
}
