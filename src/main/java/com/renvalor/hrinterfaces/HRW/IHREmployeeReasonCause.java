package com.renvalor.hrinterfaces.HRW;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A listed note (cause) of a reason.
 */
public interface IHREmployeeReasonCause extends IFilterableItem
{
}
