/*
 * Shows the events of one calendar day as a list of rows, each with an icon, a tint and a
 * description. Assigning dayInfo compares the old day's events with the new day's events using the
 * diff callback, sends the resulting insert, remove and change updates to this adapter, and then
 * stores the new day. Both the item count and row binding read from the current dayInfo.
 * resourcesResolver is passed to every row bind, where it helps resolve the icon and the tint.
 */
package com.renvalor.zcontrolslib.calendar.agenda

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvalor.commoninterfaces.IResourceResolver
import com.renvalor.commoninterfaces.calendar2.ICalendarDayInfo
import com.renvalor.commoninterfaces.calendar2.ICalendarEventUI
import com.renvalor.zcontrolslib.R
import com.renvalor.zcontrolslib.calendar.utils.resolveColorStateList
import com.renvalor.zcontrolslib.calendar.utils.resolveDrawable

internal class AgendaEventsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var dayInfo: ICalendarDayInfo? = null
        set(value) {
            // The old value is still in field at this point, so it serves as the old list. A null
            // day on either side counts as zero events, so going from null to a day inserts every
            // row.
            AgendaEventsItemsDiffUtilsCallback.calculateEventsDiff(field, value).dispatchUpdatesTo(this)
            field = value
        }

    var resourcesResolver: IResourceResolver? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EventViewHolder.inflate(parent.context, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val event = dayInfo?.calendarDayEventsOfDay?.get(position)
        // Only EventViewHolder rows that have an event at this position are bound.
        if (holder is EventViewHolder && event != null) {
            holder.bindEvent(event, resourcesResolver)
        }
    }

    override fun getItemCount(): Int {
        // Uses the reported event count rather than the list size. A null day gives an empty list.
        return dayInfo?.calendarDayEventsCount ?: 0
    }

    class EventViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun inflate(context: Context, parent: ViewGroup): EventViewHolder {
                val inflater = LayoutInflater.from(context)
                // attachToRoot is false because RecyclerView adds the row to the parent itself.
                val view = inflater.inflate(R.layout.calendar_day_event_layout, parent, false)
                return EventViewHolder(view)
            }
        }

        private val eventImage: ImageView = itemView.findViewById(R.id.event_image)
        private val eventDescription: TextView = itemView.findViewById(R.id.event_description)
        private val eventStartTime: TextView = itemView.findViewById(R.id.time_start)
        private val eventEndTime: TextView = itemView.findViewById(R.id.time_end)

        fun bindEvent(event: ICalendarEventUI, resourcesResolver: IResourceResolver? = null) {
            // Both time fields are hidden on every bind, so a recycled row never shows times.
            eventStartTime.visibility = View.GONE
            eventEndTime.visibility = View.GONE

            eventImage.setImageDrawable(event.resolveDrawable(itemView.context, resourcesResolver))
            eventImage.imageTintList = event.resolveColorStateList(itemView.context, resourcesResolver)

            eventDescription.text = event.getCalendarEventDescription(itemView.context)
        }
    }
}
