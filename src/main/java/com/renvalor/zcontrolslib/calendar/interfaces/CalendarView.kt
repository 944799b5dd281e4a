package com.renvalor.zcontrolslib.calendar.interfaces

import com.renvalor.commoninterfaces.IResourceResolver
import com.renvalor.commoninterfaces.datetime.IHRDateRange

interface CalendarView {

    // An IResourceResolver instance used to resolve the calendar's resources
    var calendarResourcesResolver: IResourceResolver?

    // A listener notified when the user changes the selected date range
    var onRangeSelectionChangedListener: OnRangeSelectionChangedListener?

    // A listener to get notified when the user selects a date range
    fun interface OnRangeSelectionChangedListener {
        // The range is null when the selection is cleared or has only one end; a non-null range
        // always carries both start and end.
        fun onRangeSelectedChanged(selectedRange: IHRDateRange?)
    }
}
