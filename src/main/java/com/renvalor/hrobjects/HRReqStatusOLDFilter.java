package com.renvalor.hrobjects;

import android.content.Context;

/**
 * States of the requests in the list of attendance requests (all enabled at first).
 */
public class HRReqStatusOLDFilter extends HRReqStatusFilter {

    /**
     * Same items and starting state as HRReqStatusFilter.
     */
    public HRReqStatusOLDFilter(Context context) {
        super(context);
    }
}
