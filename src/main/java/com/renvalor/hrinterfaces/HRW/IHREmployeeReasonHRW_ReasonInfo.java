package com.renvalor.hrinterfaces.HRW;

/**
 * The additional informations configured for a reason.
 */
public interface IHREmployeeReasonHRW_ReasonInfo
{
}
