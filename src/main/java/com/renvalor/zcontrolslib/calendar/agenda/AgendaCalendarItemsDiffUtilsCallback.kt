/*
 * Computes the RecyclerView diff for the agenda list when its data container is replaced. The day
 * rows are taken as fixed: both list sizes read the adapter's current item count, and every
 * position counts as the same item. Only the events of each day are compared, by looking up the
 * row's date in the old and new containers. A row whose events differ is reported as changed.
 */
package com.renvalor.zcontrolslib.calendar.agenda

import androidx.recyclerview.widget.DiffUtil
import com.renvalor.commoninterfaces.calendar2.ICalendarDataContainer

internal class AgendaCalendarItemsDiffUtilsCallback(private val adapter : AgendaCalendarAdapter,
                                                    private val oldContainer : ICalendarDataContainer?,
                                                    private val newContainer : ICalendarDataContainer?) : DiffUtil.Callback() {

    companion object {
        fun calculateEventsDiff(adapter: AgendaCalendarAdapter,
                                oldContainer : ICalendarDataContainer?,
                                newContainer : ICalendarDataContainer?) : DiffUtil.DiffResult
        {
            return AgendaCalendarItemsDiffUtilsCallback(adapter, oldContainer, newContainer).calculateDiff()
        }
    }

    /**
     * The old and new sizes both read the same adapter count, so the result can hold content
     * changes but never insertions or removals.
     */
    override fun getOldListSize(): Int {
        return adapter.itemCount
    }

    override fun getNewListSize(): Int {
        return adapter.itemCount
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Li abbiamo sempre gli stessi giorni e solo il contenuto può cambiare
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The date comes from the old position only. Old and new positions always match here, so
        // the same date is looked up in both containers.
        val itemDate = adapter.getDateAtPosition(oldItemPosition)
        val oldDayInfoEvents = oldContainer?.mapCalendarDayInfos?.get(itemDate)?.calendarDayEventsOfDay
        val newDayInfoEvents = newContainer?.mapCalendarDayInfos?.get(itemDate)?.calendarDayEventsOfDay
        // If either container has no events for that date, the result is false and the row is
        // redrawn. Otherwise the lists must be equal, have the same size, and each pair must pass
        // isContentTheSame; for example, 2 old events against 3 new ones gives false.
        return oldDayInfoEvents?.let { oldEvents ->
            newDayInfoEvents?.let { newEvents ->
                oldDayInfoEvents == newDayInfoEvents &&
                        oldEvents.size == newEvents.size &&
                        oldEvents.zip(newEvents).all { (oldEvent, newEvent) ->
                            oldEvent.isContentTheSame(newEvent)
                        }
            }
        } ?: false
    }

    fun calculateDiff() : DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(this)
    }
}
