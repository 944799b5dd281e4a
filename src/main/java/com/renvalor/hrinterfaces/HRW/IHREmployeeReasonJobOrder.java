package com.renvalor.hrinterfaces.HRW;

/**
 * A job order a reason may be charged to.
 */
public interface IHREmployeeReasonJobOrder
{
}
