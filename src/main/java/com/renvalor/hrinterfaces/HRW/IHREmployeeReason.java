package com.renvalor.hrinterfaces.HRW;

/**
 * A reason an employee may use in a request.
 */
public interface IHREmployeeReason
{
    /**
     * This id identifies the reason; the description is only its display text.
     */
    String getHrReasonId();
    String getDescription();
}
