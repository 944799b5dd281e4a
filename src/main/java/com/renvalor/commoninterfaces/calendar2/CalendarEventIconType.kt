/*
 * Lists how an event icon is chosen: filled, empty or drawable resource.
 */
package com.renvalor.commoninterfaces.calendar2

enum class CalendarEventIconType {
    DEFAULT_FILLED,
    DEFAULT_EMPTY,
    RESOURCE_RESOLVER_DRAWABLE_ITEM
}
