/*
 * Checks a start and end date selection against the container's optional selection predicate, and
 * shows a short toast with the predicate's error text when the selection is rejected.
 */
package com.renvalor.zcontrolslib.calendar.utils

import android.content.Context
import android.widget.Toast
import com.renvalor.commoninterfaces.calendar2.ICalendarDataContainer
import com.renvalor.commoninterfaces.datetime.IHRDate
import com.renvalor.commonobjects.error.errorInfo

fun checkSelection(dataContainer: ICalendarDataContainer, context: Context, start: IHRDate?, end: IHRDate?): Boolean {
    if (start == null || end == null)
        return false

    val errorInfo = errorInfo()

    // A container with no predicate allows every selection whose start and end are both non-null.
    var valid = dataContainer.calendarSelectionPredicate?.isSelectionAllowed(start, end, errorInfo) ?: true

    if (!valid) {
        Toast.makeText(context, errorInfo.toString(context, false), Toast.LENGTH_SHORT).show()
    }

    return valid
}
