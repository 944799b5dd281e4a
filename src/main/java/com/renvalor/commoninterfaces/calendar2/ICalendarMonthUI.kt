/*
 * Diffable month UI state: whether a status label exists, plus its color and optional text, both
 * resolved through an Android Context.
 */
package com.renvalor.commoninterfaces.calendar2

import android.content.Context
import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget

interface ICalendarMonthUI : IDiffUtilsTarget<ICalendarMonthUI> {
    fun getCalendarMonthInfoStatusLabelColor(context: Context): Int
    fun getCalendarMonthInfoStatusLabelText(context: Context): String?
    val hasCalendarMonthInfoStatusLabel: Boolean
}
