package com.renvalor.hrinterfaces.HRW;

/**
 * A shift an employee may be moved to by a change-shift request.
 */
public interface IHREmployeeShiftHRW
{
}
