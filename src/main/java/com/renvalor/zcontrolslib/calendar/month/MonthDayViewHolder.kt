/*
 * Holds and binds one day cell of the month grid. inflate builds the cell from its layout, and
 * bindDayInfo sets the day number, text and background colours, up to three event markers, and the
 * enabled and selected states from an ICalendarDayInfo. Each marker's drawable and tint come from
 * the event through resolveCircleDrawable and resolveColorStateList, using the optional resource
 * resolver. The child views are looked up once and reused on every bind, so each bind sets every
 * marker's visibility again to clear what a previous day left.
 */
package com.renvalor.zcontrolslib.calendar.month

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
import com.renvalor.zcontrolslib.calendar.utils.resolveCircleDrawable
import com.renvalor.zcontrolslib.calendar.utils.resolveColorStateList

class MonthDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    private val dayNumberText = itemView.findViewById<TextView>(R.id.day_number_view)
    private val dayContainer = itemView.findViewById<View>(R.id.day_container)
    private val image1 = itemView.findViewById<ImageView>(R.id.image1)
    private val image2 = itemView.findViewById<ImageView>(R.id.image2)
    private val image3 = itemView.findViewById<ImageView>(R.id.image3)

    companion object {
        fun inflate(context:Context,parent:ViewGroup):MonthDayViewHolder {

            // With attachToRoot false, the parent only supplies layout parameters, and
            // RecyclerView attaches the view itself.
            val itemView = LayoutInflater.from(context).inflate(R.layout.calendar_month_day_view_holder,parent,false)
            return MonthDayViewHolder(itemView)
        }
    }

    fun bindDayInfo(dayInfo: ICalendarDayInfo,isSelected:Boolean,resourcesResolver: IResourceResolver? = null) {
        dayNumberText.text = dayInfo.calendarDayInfoDate.getDayOfMonth().toString()

        // colori del testo del numero giorno
        if (dayInfo.calendarDayUI.isCalendarDayEnabled && dayInfo.calendarDayUI.isCalendarDayHoliday) {
            dayNumberText.setTextColor(itemView.context.getColorStateList(R.color.calendar_day_holiday_text_color))
        } else {
            dayNumberText.setTextColor(itemView.context.getColorStateList(R.color.calendar_day_default_text_color))
        }

        // colori della view giorno
        if (dayInfo.calendarDayInfoDate.isToday) {
            dayContainer.backgroundTintList = itemView.context.getColorStateList(R.color.calendar_day_today_background_color)
        } else {
            dayContainer.backgroundTintList = itemView.context.getColorStateList(R.color.calendar_day_default_background_color)
        }

        // disegno a cerchi con colore diverso di colore fino a 3 cerchi
        if (dayInfo.calendarDayEventsCount > 0) {
            image1.visibility = View.VISIBLE
            dayInfo.calendarDayEventsOfDay?.get(0)?.let { drawEventCircle(image1, it,resourcesResolver) }
        } else {
            image1.visibility = View.GONE
        }

        if (dayInfo.calendarDayEventsCount > 1) {
            image2.visibility = View.VISIBLE
            dayInfo.calendarDayEventsOfDay?.get(1)?.let { drawEventCircle(image2, it,resourcesResolver) }
        } else {
            image2.visibility = View.GONE
        }

        if (dayInfo.calendarDayEventsCount == 3) {
            image3.visibility = View.VISIBLE
            dayInfo.calendarDayEventsOfDay?.get(2)?.let { drawEventCircle(image3, it,resourcesResolver) }
        } else {
            image3.visibility = View.GONE
        }

        // disegno il "+" se ci sono più di tre eventi
        if (dayInfo.calendarDayEventsCount > 3) {
            image3.visibility = View.VISIBLE
            image3.setImageResource(R.drawable.icon_plus )
            image3.imageTintList = itemView.context.getColorStateList(R.color.month_calendar_event_overflow_color)
        }
        // colore di abilitazione del giorno
        itemView.isEnabled = dayInfo.calendarDayUI.isCalendarDayEnabled
        dayNumberText.isEnabled = dayInfo.calendarDayUI.isCalendarDayEnabled

        // colore se il giorno è selezionato
        itemView.isSelected = isSelected
        dayNumberText.isSelected = isSelected
        image1.isSelected = isSelected
        image2.isSelected = isSelected
        image3.isSelected = isSelected
    }

    // Disegna pallino con il proprio colore in base ai parametri dell'evento
    private fun drawEventCircle(imageView: ImageView, event: ICalendarEventUI?,resourcesResolver: IResourceResolver?) {
        // A null event sets both the drawable and the tint to null, which leaves the marker
        // visible but blank.
        imageView.setImageDrawable( event?.let { it.resolveCircleDrawable(itemView.context,resourcesResolver) } )
        imageView.imageTintList = event?.let { it.resolveColorStateList(itemView.context,resourcesResolver)}
    }


}
