/*
 * Lets DiffUtil compare the event lists of two day infos. calculateEventsDiff builds the callback
 * and runs DiffUtil on the calling thread. A null day counts as an empty list. Each event decides
 * whether it is the same item as another, and whether its content matches.
 */
package com.renvalor.zcontrolslib.calendar.agenda

import androidx.recyclerview.widget.DiffUtil

import com.renvalor.commoninterfaces.calendar2.ICalendarDayInfo

internal class AgendaEventsItemsDiffUtilsCallback(
        private val oldDayInfo: ICalendarDayInfo?,
        private val newDayInfo: ICalendarDayInfo?
) : DiffUtil.Callback() {

    companion object {
        fun calculateEventsDiff(oldDayInfo: ICalendarDayInfo?, newDayInfo: ICalendarDayInfo?): DiffUtil.DiffResult {
            return AgendaEventsItemsDiffUtilsCallback(oldDayInfo, newDayInfo).calculateDiff()
        }
    }

    override fun getOldListSize() = oldDayInfo?.calendarDayEventsCount ?: 0

    override fun getNewListSize() = newDayInfo?.calendarDayEventsCount ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldDayInfo?.calendarDayEventsOfDay?.get(oldItemPosition)
        val newItem = newDayInfo?.calendarDayEventsOfDay?.get(newItemPosition)
        // If either position gives no event, the pair never counts as the same item, so DiffUtil
        // treats it as a removal plus an insertion.
        return if (oldItem != null && newItem != null) {
            oldItem.isItemTheSame(newItem)
        } else
            false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldDayInfo?.calendarDayEventsOfDay?.get(oldItemPosition)
        val newItem = newDayInfo?.calendarDayEventsOfDay?.get(newItemPosition)
        // Only called for pairs already judged the same item. A missing event here forces a change
        // update.
        return if (oldItem != null && newItem != null) {
            oldItem.isContentTheSame(newItem)
        } else
            false
    }

    fun calculateDiff(): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(this)
    }
}
