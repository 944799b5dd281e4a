/*
 * Backs a month-grid RecyclerView of day cells and tracks a two-tap date range selection on top of
 * the date-to-position mapping from BaseMonthCalendarAdapter. Assigning dataContainer diffs the
 * old and new day infos through MonthCalendarItemsDiffUtilsCallback, so only changed cells rebind.
 * Each bind installs a click handler that updates selectionStart and selectionEnd, whose setters
 * refresh the affected cells. Completed or cleared ranges are reported through
 * onRangeSelectionChangedListener. It also serves as the sticky month-header adapter, keyed by the
 * year-month of each position.
 */
package com.renvalor.zcontrolslib.calendar.month

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvalor.commoninterfaces.IResourceResolver
import com.renvalor.commoninterfaces.calendar2.ICalendarDataContainer
import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commonobjects.datetime.HRDateRange
import com.renvalor.zcontrolslib.calendar.basemonth.BaseMonthCalendarAdapter
import com.renvalor.zcontrolslib.calendar.interfaces.CalendarView
import com.renvalor.zcontrolslib.calendar.utils.checkSelection

class MonthCalendarAdapter : BaseMonthCalendarAdapter<MonthDayViewHolder>(), MonthHeaderStickyAdapter {

    // Binds the adapter to a new data container
    var dataContainer: ICalendarDataContainer? = null
        set(value) {
            // The diff must run while field still holds the old container, because the callback
            // compares old against new day infos.
            val diff = MonthCalendarItemsDiffUtilsCallback.calculateEventsDiff(this, field, value)
            diff.dispatchUpdatesTo(this)
            field = value
        }

    // A listener notified when the user changes the selected date range
    var onRangeSelectionChangedListener: CalendarView.OnRangeSelectionChangedListener? = null

    // An IResourceResolver instance used when binding the day cells
    var resourcesResolver: IResourceResolver? = null

    // If true, the user can select dates by tapping them
    var isSelectable : Boolean = true

    // If not null, the currently-selected final date
    var selectionEnd: IHRDate? = null
        set(value) {
            // Old start and end positions are captured before the field changes, so both the
            // previously highlighted cells and the new one are rebound with their updated selected
            // state.
            val currentStart = selectionStart
            val oldSelectionPosition = currentStart?.let { getPositionByDate(it) }
            val oldSelectionEndPosition = selectionEnd?.let { getPositionByDate(it) }
            // The 0 fallback is never used, because this position is only notified when value is
            // non-null.
            val newSelectionPosition = value?.let { getPositionByDate(it) } ?: 0
            field = value
            if (value != null) notifyItemChanged(newSelectionPosition)
            if (oldSelectionPosition != null) notifyItemChanged(oldSelectionPosition)
            if (oldSelectionEndPosition != null) notifyItemChanged(oldSelectionEndPosition)
        }

    // If not null, the currently-selected initial date
    var selectionStart: IHRDate? = null
        set(value) {
            // Mirrors the selectionEnd setter, refreshing the old start, the current end and the
            // new start cell.
            val oldSelectionPosition = selectionStart?.let { getPositionByDate(it) }
            val oldSelectionEndPosition = selectionEnd?.let { getPositionByDate(it) }
            val newSelectionPosition = value?.let { getPositionByDate(it) } ?: 0
            field = value
            if (value != null) notifyItemChanged(newSelectionPosition)
            if (oldSelectionPosition != null) notifyItemChanged(oldSelectionPosition)
            if (oldSelectionEndPosition != null) notifyItemChanged(oldSelectionEndPosition)
        }

    override fun onCreateDateViewHolder(parent: ViewGroup, viewType: Int): MonthDayViewHolder =
        MonthDayViewHolder.inflate(parent.context, parent)

    override fun onBindDateViewHolder(holder: MonthDayViewHolder, date: IHRDate) {
        // A cell is bound, and gets its click handling, only when the container has a day info for
        // its date.
        dataContainer?.mapCalendarDayInfos?.get(date)?.also { dayInfo ->
            holder.bindDayInfo(
                dayInfo,
                selectionStart == date || selectionEnd == date,
                resourcesResolver
            )

            if(isSelectable)
                // The handler is installed on every bind and reads the selection at tap time, so
                // it always sees the current state.
                holder.itemView.setOnClickListener {

                    val startDate = selectionStart
                    val endDate = selectionEnd
                    // Example: with nothing selected, tapping day 5 sets the start; tapping day 3
                    // then moves the start to 3; tapping day 10 sets the end if checkSelection
                    // accepts 3..10.
                    if (startDate == null && endDate == null)
                        this.selectionStart = date
                    else if (startDate != null && endDate == null) {
                        if (date >= startDate) {
                            val dataContainer = dataContainer
                            // The end is stored and the listener called only when checkSelection
                            // accepts the range; a rejected tap leaves the selection unchanged.
                            val selectionOK = dataContainer != null && checkSelection(dataContainer, holder.itemView.context, this.selectionStart, date)
                            if (selectionOK) {
                                this.selectionEnd = date
                                notifyRangeChanged()
                            }
                        } else {
                            this.selectionStart = date
                        }
                    } else if ((startDate == null && endDate != null && (date >= endDate))) {
                        val dataContainer = dataContainer
                        val selectionOK = dataContainer != null && checkSelection(dataContainer, holder.itemView.context, this.selectionStart, date)
                        if (selectionOK) {
                            // The previous end becomes the start, and the tapped date becomes the
                            // new end.
                            this.selectionStart = this.selectionEnd
                            this.selectionEnd = date
                            notifyRangeChanged()
                        }
                    } else if (startDate == null && endDate != null) {
                        this.selectionStart = date
                    } else if (startDate != null && endDate != null) {
                        // A tap after a full range starts a new selection and reports null to the
                        // listener, since the range is now open.
                        this.selectionStart = date
                        this.selectionEnd = null
                        notifyRangeChanged()
                    }
                }
            else
                holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * Reports an HRDateRange only when both ends are set; otherwise the listener receives null.
     */
    private fun notifyRangeChanged() {
        val start = selectionStart
        val end = selectionEnd
        if (start != null && end != null)
            onRangeSelectionChangedListener?.onRangeSelectedChanged(HRDateRange(start, end))
        else onRangeSelectionChangedListener?.onRangeSelectedChanged(null)
    }

    /**
     * Positions in the same year-month share a header id, so one sticky header covers the whole
     * month; 0L is used when no year-month is found.
     */
    override fun getHeaderId(position: Int): Long =
        getYearMonthAtPosition(position)?.hashCode()?.toLong() ?: 0L

    override fun onCreateHeaderViewHolder(parent: ViewGroup): MonthHeaderViewHolder =
        MonthHeaderViewHolder.inflate(parent.context, parent)

    override fun onBindHeaderViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val yearMonth = getYearMonthAtPosition(position)
        val monthCalendarViewHolder = viewHolder as? MonthHeaderViewHolder
        // The header is bound only when the container has month info for that year-month.
        val monthInfo = dataContainer?.mapCalendarMonthInfos?.get(yearMonth)
        if (monthInfo != null) monthCalendarViewHolder?.bindMonthInfo(monthInfo)
    }

    override val recyclerViewAdapter: RecyclerView.Adapter<*> get() = this

}
