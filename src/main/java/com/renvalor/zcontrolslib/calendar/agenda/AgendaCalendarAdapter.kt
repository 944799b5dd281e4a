/*
 * RecyclerView adapter for an agenda calendar that binds day cells from dataContainer and supplies
 * one sticky header per year-month. Tapping cells drives a small state machine over selectionStart
 * and selectionEnd, and completed or cleared ranges are reported to
 * onRangeSelectionChangedListener. Each selection setter redraws the affected cells, and
 * AgendaCalendarDaysSelectionItemDecoration reads the same two fields to paint the band between
 * them.
 */
package com.renvalor.zcontrolslib.calendar.agenda

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvalor.commoninterfaces.IResourceResolver
import com.renvalor.commoninterfaces.calendar2.ICalendarDataContainer
import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commonobjects.datetime.HRDateRange
import com.renvalor.zcontrolslib.calendar.baseagenda.BaseAgendaCalendarAdapter
import com.renvalor.zcontrolslib.calendar.interfaces.CalendarView
import com.renvalor.zcontrolslib.calendar.utils.checkSelection

class AgendaCalendarAdapter :
    BaseAgendaCalendarAdapter<AgendaDayViewHolder>(),
    AgendaHeaderStickyAdapter {

    var dataContainer: ICalendarDataContainer? = null
        set(value) {
            // The diff runs from the old container, still held in field, to the new one, and is
            // dispatched before the new value is stored.
            val diffCallback = AgendaCalendarItemsDiffUtilsCallback.calculateEventsDiff(this, field, value)
            diffCallback.dispatchUpdatesTo(this)
            field = value
        }

    var resourcesResolver: IResourceResolver? = null

    var onRangeSelectionChangedListener: CalendarView.OnRangeSelectionChangedListener? = null

    var selectionStart: IHRDate? = null
        set(value) {
            // Positions are looked up before the field changes so the previously highlighted cells
            // can be redrawn without their highlight.
            val oldSelectionStartPosition = field?.let { getPositionByDate(it) }
            val oldSelectionEndPosition = selectionEnd?.let { getPositionByDate(it) }
            field = value
            val newSelectionStartPosition = value?.let { getPositionByDate(it) }
            // The new start, the old start and the current end are each notified so their bound
            // highlight state matches the new selection.
            if (newSelectionStartPosition != null) {
                notifyItemChanged(newSelectionStartPosition)
            }
            if (oldSelectionStartPosition != null) {
                notifyItemChanged(oldSelectionStartPosition)
            }
            if (oldSelectionEndPosition != null) {
                notifyItemChanged(oldSelectionEndPosition)
            }
        }

    var selectionEnd: IHRDate? = null
        set(value) {
            // Mirrors the selectionStart setter: the old end and the current start are captured
            // before the change, then all three cells are notified.
            val oldSelectionStartPosition = selectionStart?.let { getPositionByDate(it) }
            val oldSelectionEndPosition = field?.let { getPositionByDate(it) }
            field = value
            val newSelectionEndPosition = value?.let { getPositionByDate(it) }
            if (newSelectionEndPosition != null) {
                notifyItemChanged(newSelectionEndPosition)
            }
            if (oldSelectionStartPosition != null) {
                notifyItemChanged(oldSelectionStartPosition)
            }
            if (oldSelectionEndPosition != null) {
                notifyItemChanged(oldSelectionEndPosition)
            }
        }

    /**
     * Read only in onBindDateViewHolder, so a change reaches a cell only when it is next bound.
     */
    var isSelectable = true

    override fun onCreateDateViewHolder(parent: ViewGroup, viewType: Int): AgendaDayViewHolder =
        AgendaDayViewHolder.inflate(parent.context, parent)

    override fun onBindDateViewHolder(holder: AgendaDayViewHolder, date: IHRDate) {
        // With no day info for this date, the holder is left untouched, including any click
        // listener from an earlier bind.
        val dayInfo = dataContainer?.mapCalendarDayInfos?.get(date)
        if (dayInfo != null) {
            // Only the two endpoint cells get the selected look here; the days between them are
            // painted by the item decoration.
            holder.bindDayInfo(
                dayInfo,
                selectionStart == date || selectionEnd == date,
                resourcesResolver
            )

            if (isSelectable) {
                holder.itemView.setOnClickListener {
                    // Example: with nothing selected, tapping day 5 sets start=5. Tapping day 8
                    // then sets end=8 if checkSelection allows it, and the listener receives 5..8.
                    // Tapping day 3 instead would only move start to 3. Once both ends are set,
                    // any tap restarts from that day and reports null.
                    if (selectionStart == null && selectionEnd == null) {
                        // Nothing has been selected
                        selectionStart = date
                    } else if (selectionStart != null && selectionEnd == null) {
                        // Only selectionStart has been selected
                        if (date.compareTo(selectionStart!!) >= 0) {
                            // When dataContainer is null, the range is refused.
                            val isSelectionAllowed = dataContainer?.let { checkSelection(it, holder.itemView.context, selectionStart, date) } ?: false
                            if (isSelectionAllowed) {
                                selectionEnd = date
                                notifyRangeChanged()
                            }
                        } else {
                            selectionStart = date
                        }
                    } else if (selectionStart == null && selectionEnd != null) {
                        // Only selectionEnd has been selected
                        if (date.compareTo(selectionEnd!!) >= 0) {
                            val isSelectionAllowed = dataContainer?.let { checkSelection(it, holder.itemView.context, selectionStart, date) } ?: false
                            if (isSelectionAllowed) {
                                // The lone end becomes the start and the tapped, later date
                                // becomes the end, so start stays at or before end.
                                selectionStart = selectionEnd
                                selectionEnd = date
                                notifyRangeChanged()
                            }
                        } else {
                            selectionStart = date
                        }
                    } else if (selectionStart != null && selectionEnd != null) {
                        // Both selectionStart and selectionEnd have been selected
                        selectionStart = date
                        // The start is set before the end is cleared, so notifyRangeChanged sees
                        // no end and reports null.
                        selectionEnd = null
                        notifyRangeChanged()
                    }
                }
            } else {
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    /**
     * A range is reported only when both ends are set; every other state is reported as null.
     */
    private fun notifyRangeChanged() {
        if (selectionStart != null && selectionEnd != null) {
            onRangeSelectionChangedListener?.onRangeSelectedChanged(HRDateRange(selectionStart!!, selectionEnd!!))
        } else {
            onRangeSelectionChangedListener?.onRangeSelectedChanged(null)
        }
    }

    /**
     * Positions in the same year-month share one hashCode and so one sticky header. Positions
     * without a year-month all share id 0.
     */
    override fun getHeaderId(position: Int): Long {
        val yearMonth = getYearMonthAtPosition(position)
        return yearMonth?.hashCode()?.toLong() ?: 0L
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): AgendaHeaderViewHolder =
        AgendaHeaderViewHolder.inflate(parent.context, parent)

    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val yearMonth = getYearMonthAtPosition(position)
        if (viewHolder is AgendaHeaderViewHolder) {
            // When there is no month info for this year-month, the header view keeps its previous
            // content.
            val info = dataContainer?.mapCalendarMonthInfos?.get(yearMonth)
            if (info != null) {
                viewHolder.bindMonthInfo(info)
            }
        }
    }

    /**
     * Exposes this adapter through the sticky-header interface.
     */
    override fun getRecyclerViewAdapter(): RecyclerView.Adapter<*> {
        return this
    }
}
