/*
 * Pairs a date key with the UI data shown for that day.
 */
package com.renvalor.commoninterfaces.calendar2

import com.renvalor.commoninterfaces.datetime.IHRDate

interface ICalendarDataDay {
    val key : IHRDate
    val data : ICalendarDayUI
}
