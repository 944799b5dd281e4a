/*
 * Maps list positions to dates as day offsets from startDate, and takes the item count from
 * startDate.daysTo(endDate).
 */
package com.renvalor.zcontrolslib.calendar.baseagenda

import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commoninterfaces.datetime.IHRYearMonth

class AgendaCalendarConfiguration(startDate : IHRDate, endDate : IHRDate) {
    var startDate: IHRDate

    var endDate: IHRDate

    val itemsCount: Int

    init {
        this.startDate = startDate
        this.endDate = endDate

        // Computed once at construction, so later changes to startDate or endDate leave it as it
        // was, while the position lookups below read the current startDate.
        itemsCount = startDate.daysTo(endDate)
    }

    fun getDateAtPosition(position: Int): IHRDate? {
        return startDate.addDays(position)
    }

    fun getYearMonthAtPosition(position: Int): IHRYearMonth? {
        return getDateAtPosition(position)?.getYearMonth()
    }

    fun getPositionByDate(date: IHRDate): Int {
        return startDate.daysTo(date)
    }
}
