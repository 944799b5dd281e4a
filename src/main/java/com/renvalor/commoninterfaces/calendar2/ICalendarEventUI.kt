/*
 * Diffable UI view of a calendar event: an optional linked ICalendarEventBO, a duration, a
 * description resolved through an Android Context, a timing kind with start and end times, and
 * color and icon settings. The nullable Int color value, color item and drawable item carry the
 * values that go with the color and icon type enums.
 */
package com.renvalor.commoninterfaces.calendar2

import android.content.Context
import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget
import com.renvalor.commoninterfaces.datetime.IHRInterval
import com.renvalor.commoninterfaces.datetime.ISpecializedTime

interface ICalendarEventUI : IDiffUtilsTarget<ICalendarEventUI> {
    val calendarEventBO: ICalendarEventBO?

    val calendarEventDuration: IHRInterval
    fun getCalendarEventDescription(context: Context): String?

    val calendarEventType: CalendarEventType
    val calendarEventStartTime: ISpecializedTime
    val calendarEventEndTime: ISpecializedTime

    val calendarEventColorType: CalendarEventColorType
    val calendarEventColorValue: Int?
    val calendarEventColorItem: Int?

    val calendarEventIconType: CalendarEventIconType
    val calendarEventDrawableItem: Int?
}
