/*
 * Lists the three ways a calendar event's color can be supplied.
 */
package com.renvalor.commoninterfaces.calendar2

enum class CalendarEventColorType {
    DEFAULT,
    COLOR_VALUE,
    RESOURCE_RESOLVER_COLOR_ITEM
}
