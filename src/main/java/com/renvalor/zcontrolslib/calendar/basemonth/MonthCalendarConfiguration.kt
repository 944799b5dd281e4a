/*
 * Lays out every month from startDate's month to endDate's month as whole weeks. It stores a date
 * for each real day and a year-month for every position, padding included. Everything is computed
 * once in init, so later edits to startDate or endDate do not re-evaluate the maps.
 */
package com.renvalor.zcontrolslib.calendar.basemonth

import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commoninterfaces.datetime.IHRYearMonth

class MonthCalendarConfiguration(startDate : IHRDate, endDate : IHRDate) {
    var startDate: IHRDate

    var endDate: IHRDate

    val itemsCount: Int
        get() {
            return mItemsCount
        }

    private var mItemsCount: Int = 0

    private val positionsDates: HashMap<Int, IHRDate>
    private val positionsYearMonths: HashMap<Int, IHRYearMonth>

    init {
        this.startDate = startDate
        this.endDate = endDate

        positionsDates = HashMap()
        positionsYearMonths = HashMap()

        evaluatePositions()
    }

    private fun evaluatePositions() {
        var pos = 0
        var date = startDate.firstDayOfMonth
        while (date.compareTo(endDate.lastDayOfMonth) <= 0) {
            if (date.firstDayOfMonth.isSameDate(date)) {
                // Example: if date.firstDayOfWeek.daysTo(date) is 3 and pos is 0, positions 0 to 2
                // get only a year-month and the first day lands at position 3.
                val firstWeekDays = date.firstDayOfWeek.daysTo(date) + pos
                while (pos < firstWeekDays) {
                    positionsYearMonths.put(pos, date.yearMonth)
                    pos++
                }
            }

            positionsYearMonths.put(pos, date.yearMonth)
            positionsDates.put(pos++, date)

            if (date.lastDayOfMonth.isSameDate(date)) {
                val lastWeekDays = pos + date.daysTo(date.lastDayOfWeek)
                while (pos < lastWeekDays) {
                    positionsYearMonths.put(pos, date.yearMonth)
                    pos++
                }
            }

            date = date.addDays(1)
        }

        mItemsCount = pos
    }

    fun getDateAtPosition(position: Int): IHRDate? {
        return positionsDates[position]
    }

    fun getPositionByDate(date: IHRDate): Int {
        // keys.first() throws NoSuchElementException when no stored date equals the argument, for
        // example a date outside the evaluated months.
        return positionsDates.filterValues { it == date }.keys.first()
    }

    fun getYearMonthAtPosition(position: Int): IHRYearMonth? {
        return positionsYearMonths[position]
    }
}
