/*
 * Describes one calendar day for diffing: its date, its UI state, an event count and the UI events
 * of that day.
 */
package com.renvalor.commoninterfaces.calendar2

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget
import com.renvalor.commoninterfaces.datetime.IHRDate

interface ICalendarDayInfo : IDiffUtilsTarget<ICalendarDayInfo> {
    val calendarDayInfoDate: IHRDate
    val calendarDayUI: ICalendarDayUI
    val calendarDayEventsCount: Int
    val calendarDayEventsOfDay: List<ICalendarEventUI>
}
