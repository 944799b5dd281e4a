/*
 * Holds calendar data ready for lookup: day infos keyed by date, month infos keyed by year-month,
 * and a selection predicate that may be null.
 */
package com.renvalor.commoninterfaces.calendar2

import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commoninterfaces.datetime.IHRYearMonth

interface ICalendarDataContainer {
    val mapCalendarDayInfos: Map<IHRDate, ICalendarDayInfo>
    val mapCalendarMonthInfos: Map<IHRYearMonth, ICalendarMonthInfo>
    val calendarSelectionPredicate: ICalendarSelectionPredicate?
}
