package com.renvalor.hrobjects.HRW;

import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHROvertimeElement;
import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.customtypes.HRStampPair;

/**
 * A part of an overtime (start and end time) with the reason that justifies it; the element
 * itself is the tag of the errors HROvertimeElementsManager.validate reports on it.
 */
public class HROvertimeElement implements IHROvertimeElement
{
    /**
     * The start and end times are independent; either may be null, and getStampPair then returns
     * null.
     */
    private IHRSpecializedTime startTime;
    private IHRSpecializedTime endTime;
    private IHREmployeeReasonHRW reason;

    @Override
    public IHRSpecializedTime getStartTime() { return startTime; }

    public void setStartTime(IHRSpecializedTime startTime) { this.startTime = startTime; }

    @Override
    public IHRSpecializedTime getEndTime() { return endTime; }

    public void setEndTime(IHRSpecializedTime endTime) { this.endTime = endTime; }

    /** The pair of the element's times; null while one of them is missing. */
    @Override
    public IHRStampPair getStampPair()
    {
        // A new pair is built on every call from the current times, so a setter called later shows
        // only in later calls.
        return startTime != null && endTime != null ? new HRStampPair(startTime, endTime) : null;
    }

    @Override
    public IHREmployeeReasonHRW getReason() { return reason; }

    public void setReason(IHREmployeeReasonHRW reason) { this.reason = reason; }

    /**
     * The element is its own tag, so an error reported on it leads back to this very instance.
     */
    @Override
    public Object getTag() { return this; }
}
