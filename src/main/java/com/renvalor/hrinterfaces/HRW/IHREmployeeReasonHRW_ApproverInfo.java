package com.renvalor.hrinterfaces.HRW;

/**
 * An approver a request may be sent to.
 */
public interface IHREmployeeReasonHRW_ApproverInfo
{
}
