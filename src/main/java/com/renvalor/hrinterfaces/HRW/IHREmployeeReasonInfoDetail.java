package com.renvalor.hrinterfaces.HRW;

/**
 * A listed value of an additional information.
 */
public interface IHREmployeeReasonInfoDetail
{
}
