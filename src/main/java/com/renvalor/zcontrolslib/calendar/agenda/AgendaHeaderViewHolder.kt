/*
 * Holds the header row for one month of the agenda. inflate creates the view from the header
 * layout without attaching it. bindMonthInfo fills in the capitalised month name and shows or
 * hides a coloured status label based on the month's UI info.
 */
package com.renvalor.zcontrolslib.calendar.agenda

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvalor.commoninterfaces.calendar2.ICalendarMonthInfo
import com.renvalor.zcontrolslib.R

import java.util.Locale

class AgendaHeaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun inflate(context: Context, parent: ViewGroup): AgendaHeaderViewHolder {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.calendar_agenda_header, parent, false)
            return AgendaHeaderViewHolder(view)
        }
    }

    private val monthDescription: TextView = itemView.findViewById(R.id.month_description)
    private val statusLabel: TextView = itemView.findViewById(R.id.status_label)

    fun bindMonthInfo(monthInfo: ICalendarMonthInfo) {
        // If the description is null, the text is set to null and the field shows nothing.
        monthDescription.text = monthInfo.calendarYearMonth.monthDescription?.capitalize(Locale.getDefault())

        // The colour and text below are set on every bind even when the label is hidden, so a
        // reused row never keeps stale values.
        statusLabel.visibility = if (monthInfo.calendarMonthUI.hasCalendarMonthInfoStatusLabel) View.VISIBLE else View.GONE
        // One colour is applied to all view states.
        statusLabel.backgroundTintList = ColorStateList.valueOf(monthInfo.calendarMonthUI.getCalendarMonthInfoStatusLabelColor(itemView.context))
        statusLabel.text = monthInfo.calendarMonthUI.getCalendarMonthInfoStatusLabelText(itemView.context)
    }
}
