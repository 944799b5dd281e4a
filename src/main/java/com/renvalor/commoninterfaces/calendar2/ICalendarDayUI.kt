/*
 * Diffable UI state for a day: whether it is enabled and whether it is a holiday.
 */
package com.renvalor.commoninterfaces.calendar2

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget

interface ICalendarDayUI : IDiffUtilsTarget<ICalendarDayUI> {
    val isCalendarDayEnabled : Boolean
    val isCalendarDayHoliday : Boolean
}
