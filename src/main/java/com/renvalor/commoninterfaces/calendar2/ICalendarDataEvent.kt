/*
 * Pairs an event's UI data with the date range it covers.
 */
package com.renvalor.commoninterfaces.calendar2

import com.renvalor.commoninterfaces.datetime.IHRDateRange

interface ICalendarDataEvent {
    val data : ICalendarEventUI
    val range : IHRDateRange
}
