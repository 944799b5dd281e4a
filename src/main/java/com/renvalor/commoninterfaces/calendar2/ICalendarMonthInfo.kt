/*
 * Diffable description of one month: its year-month, its month UI state and a map from each date
 * to that day's info.
 */
package com.renvalor.commoninterfaces.calendar2

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget
import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commoninterfaces.datetime.IHRYearMonth

interface ICalendarMonthInfo : IDiffUtilsTarget<ICalendarMonthInfo> {
    val calendarYearMonth: IHRYearMonth
    val calendarMonthUI: ICalendarMonthUI
    val calendarDayInfos: Map<IHRDate, ICalendarDayInfo>
}
