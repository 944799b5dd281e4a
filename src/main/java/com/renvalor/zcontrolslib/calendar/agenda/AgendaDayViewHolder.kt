/*
 * Binds one agenda day row: the day number and the date formatted with "E", text colours for
 * holiday or default days, today's background tint, and the enabled and selected states. A nested
 * list for the day's events is shown only when the day has events. Holders should be built through
 * inflate, which gives the nested list its adapter, layout manager and a view pool shared per
 * parent. A holder made directly by its constructor has no events adapter, so binding skips the
 * events silently.
 */
package com.renvalor.zcontrolslib.calendar.agenda

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.renvalor.commoninterfaces.IResourceResolver
import com.renvalor.commoninterfaces.calendar2.ICalendarDayInfo
import com.renvalor.zcontrolslib.R
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class AgendaDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val dayNumberText: TextView = itemView.findViewById(R.id.day_number_view)
    private var dayDescText : TextView = itemView.findViewById(R.id.day_desc_view)
    private val dayContainer: View = itemView.findViewById(R.id.day_container)
    private val eventsCard : MaterialCardView = itemView.findViewById(R.id.events_card)
    private val eventsView: RecyclerView = itemView.findViewById(R.id.events_recyclerview)
    private var eventsAdapter: AgendaEventsAdapter? = null

    fun bindDayInfo(dayInfo: ICalendarDayInfo,
                    isSelected: Boolean,
                    resourcesResolver : IResourceResolver? = null) {

        // Day number e day name
        dayNumberText.text = dayInfo.calendarDayInfoDate.dayOfMonth.toString()
        dayDescText.text = dayInfo.calendarDayInfoDate.toString("E")

        // Colori in base a:
        // - se abilitato
        // - se festivo
        if(dayInfo.calendarDayUI.isCalendarDayEnabled && dayInfo.calendarDayUI.isCalendarDayHoliday){
            // The holiday colour is used only for enabled days; a disabled holiday falls back to
            // the default colour list. The state lists can react to the enabled and selected flags
            // set below.
            itemView.context.getColorStateList(R.color.calendar_day_holiday_text_color).let { colorStateList ->
                dayNumberText.setTextColor(colorStateList)
                dayDescText.setTextColor(colorStateList)
            }
        } else {
            itemView.context.getColorStateList(R.color.calendar_day_default_text_color).let { colorStateList ->
                dayNumberText.setTextColor(colorStateList)
                dayDescText.setTextColor(colorStateList)
            }
        }

        // Colore di sfondo diverso per il giorno di oggi
        if (dayInfo.calendarDayInfoDate.isToday) {
            // The tint is set in both branches, so a recycled row never keeps the colour of the
            // day it showed before.
            dayContainer.backgroundTintList = itemView.context.getColorStateList(R.color.calendar_day_today_background_color)
        } else {
            dayContainer.backgroundTintList = itemView.context.getColorStateList(R.color.calendar_day_default_background_color)
        }

        // Se il giorno NON è abilitato, disabilito tutto
        itemView.isEnabled = dayInfo.calendarDayUI.isCalendarDayEnabled
        dayNumberText.isEnabled = dayInfo.calendarDayUI.isCalendarDayEnabled
        dayDescText.isEnabled = dayInfo.calendarDayUI.isCalendarDayEnabled

        // seleziona o deseleziona il giorno
        itemView.isSelected = isSelected
        dayNumberText.isSelected = isSelected
        dayDescText.isSelected = isSelected

        // Eventi del giorno (se ce ne sono)
        eventsCard.visibility = when (dayInfo.calendarDayEventsCount > 0) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        // The events adapter gets the day even when the card is hidden, so it never keeps events
        // from an earlier bind.
        eventsAdapter?.dayInfo = dayInfo
        eventsAdapter?.resourcesResolver = resourcesResolver
    }

    companion object {

        /**
         * A pool is shared by the inner event lists of all day rows of the same parent, so event views are reused
         * across days instead of inflated per row.
         */
        private val eventsViewPools = WeakHashMap<ViewGroup, WeakReference<RecyclerView.RecycledViewPool>>()

        fun inflate(context : Context, parent : ViewGroup) : AgendaDayViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.calendar_agenda_day_view_holder, parent, false)

            val holder = AgendaDayViewHolder(view)
            // If the pool was collected, or this parent has none yet, a new pool is created and
            // stored for the next rows of the same parent.
            val eventsViewPool = eventsViewPools[parent]?.get()
                ?: RecyclerView.RecycledViewPool().also { eventsViewPools[parent] = WeakReference(it) }
            holder.eventsView.setRecycledViewPool(eventsViewPool)
            holder.eventsAdapter = AgendaEventsAdapter()
            holder.eventsView.adapter = holder.eventsAdapter
            // Each inner list gets its own layout manager, because a layout manager can serve only
            // one RecyclerView; only the view pool is shared.
            holder.eventsView.layoutManager = LinearLayoutManager(context)

            return holder
        }
    }
}
