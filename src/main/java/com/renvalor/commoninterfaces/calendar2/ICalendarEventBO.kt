/*
 * Event object that reports whether it can be changed.
 */
package com.renvalor.commoninterfaces.calendar2

interface ICalendarEventBO {
    fun canChange(): Boolean
}
