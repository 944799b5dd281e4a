/*
 * Inflates a month header layout and fills its two text views from an ICalendarMonthInfo. The
 * companion inflate builds the holder, the two view lookups run once per holder, and bindMonthInfo
 * then sets the capitalized month description and the status label's visibility, tint and text.
 */
package com.renvalor.zcontrolslib.calendar.month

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

class MonthHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun inflate(context: Context, parent: ViewGroup) : MonthHeaderViewHolder {
            // Passing false for attachToRoot makes parent supply only layout params; the view is
            // left unattached.
            val view = LayoutInflater.from(context).inflate(R.layout.calendar_month_header, parent, false)
            return MonthHeaderViewHolder(view)
        }
    }
    private val monthDescription = itemView.findViewById<TextView>(R.id.month_description)
    private val statusLabel = itemView.findViewById<TextView>(R.id.status_label)

    /**
     * Label tint and text are set even when the label is GONE. A null monthDescription sets null
     * text.
     */
    fun bindMonthInfo(monthInfo: ICalendarMonthInfo) {
        // assegno la descrizione completa del mese della data...
        monthDescription.text = monthInfo.calendarYearMonth.monthDescription?.capitalize(Locale.getDefault())
        // imposto la visibilità dell'etichetta di stato...
        statusLabel.visibility = if (monthInfo.calendarMonthUI.hasCalendarMonthInfoStatusLabel) View.VISIBLE else View.GONE
        // assegno il colore e la stringa dell'etichetta di stato...
        statusLabel.backgroundTintList = ColorStateList.valueOf(monthInfo.calendarMonthUI.getCalendarMonthInfoStatusLabelColor(itemView.context))
        statusLabel.text = monthInfo.calendarMonthUI.getCalendarMonthInfoStatusLabelText(itemView.context)
    }
}
