/*
 * Pairs a year-month key with the UI data shown for that month.
 */
package com.renvalor.commoninterfaces.calendar2

import com.renvalor.commoninterfaces.datetime.IHRYearMonth

interface ICalendarDataMonth {
    val key : IHRYearMonth
    val data : ICalendarMonthUI
}
