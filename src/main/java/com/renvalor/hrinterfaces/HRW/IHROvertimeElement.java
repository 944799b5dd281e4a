package com.renvalor.hrinterfaces.HRW;

import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;

/**
 * A part of an overtime with its own reason.
 */
public interface IHROvertimeElement
{
    /**
     * Start and end of this element's share of the overtime.
     */
    IHRSpecializedTime getStartTime();
    IHRSpecializedTime getEndTime();
    IHRStampPair getStampPair();
    IHREmployeeReasonHRW getReason();
    Object getTag();
}
