/*
 * Lists the three kinds of timing a calendar event can report.
 */
package com.renvalor.commoninterfaces.calendar2

enum class CalendarEventType {
    TYPE_TIMES,
    TYPE_DURATION,
    TYPE_ALL_DAY
}
