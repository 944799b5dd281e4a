package com.renvalor.hrinterfaces.HRW;

/**
 * An additional information a reason asks for.
 */
public interface IHREmployeeReasonInfo
{
}
