/*
 * Decides whether selecting the range from start to end is allowed, reporting details through an
 * IErrorInfo.
 */
package com.renvalor.commoninterfaces.calendar2

import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commoninterfaces.error.IErrorInfo

interface ICalendarSelectionPredicate {
    fun isSelectionAllowed(start : IHRDate, end : IHRDate, info: IErrorInfo): Boolean
}
