/*
 * Compares two calendar data containers cell by cell for DiffUtil. Both list sizes equal the
 * adapter's current item count and every position counts as the same item, so the result contains
 * only change notifications and no moves, inserts or removals. A cell counts as changed when its
 * old day info is missing or isContentTheSame reports a difference. The changed positions are then
 * rebound from the adapter's container.
 */
package com.renvalor.zcontrolslib.calendar.month

import androidx.recyclerview.widget.DiffUtil
import com.renvalor.commoninterfaces.calendar2.ICalendarDataContainer

class MonthCalendarItemsDiffUtilsCallback(
    private val adapter: MonthCalendarAdapter,
    private val oldContainer: ICalendarDataContainer?,
    private val newContainer: ICalendarDataContainer?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = adapter.itemCount
    override fun getNewListSize(): Int = adapter.itemCount
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // The date comes from the adapter's position mapping, which is the same for the old and
        // new lists.
        val date = adapter.getDateAtPosition(oldItemPosition)
        val oldInfo = oldContainer?.mapCalendarDayInfos?.get(date)
        // A missing old entry yields false, so that cell is always rebound.
        return oldInfo?.isContentTheSame(newContainer?.mapCalendarDayInfos?.get(date)) ?: false
    }

    fun calculateDiff() : DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(this)
    }

    companion object{
        fun calculateEventsDiff(
            adapter: MonthCalendarAdapter,
            oldContainer: ICalendarDataContainer?,
            newContainer: ICalendarDataContainer?
        ): DiffUtil.DiffResult {
            return MonthCalendarItemsDiffUtilsCallback(adapter, oldContainer, newContainer).calculateDiff()
        }
    }
}
