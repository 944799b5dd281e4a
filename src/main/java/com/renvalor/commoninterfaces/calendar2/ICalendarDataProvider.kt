/*
 * Supplies lists of day, month and event data, reports whether it has selection predicates, and
 * decides whether a start-to-end date selection is allowed, passing details through an IErrorInfo.
 */
package com.renvalor.commoninterfaces.calendar2

import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commoninterfaces.error.IErrorInfo

interface ICalendarDataProvider {
    val dataDays : List<ICalendarDataDay>
    val dataMonths : List<ICalendarDataMonth>
    val dataEvents : List<ICalendarDataEvent>

    fun hasSelectionPredicates(): Boolean

    fun isSelectionAllowed(start : IHRDate, end : IHRDate, info: IErrorInfo): Boolean
}
