package com.renvalor.hrinterfaces.HRW;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;

/**
 * A reason of the attendance workflow, chosen in the reason pickers.
 */
public interface IHREmployeeReasonHRW extends IHREmployeeReason, IFilterableItem
{
    /**
     * Overloads getDescription() and takes a context for building the shown text.
     */
    String getDescription(Context context);
}
