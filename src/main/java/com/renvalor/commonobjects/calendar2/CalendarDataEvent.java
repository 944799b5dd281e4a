/*
 * Immutable pairing of a date range with event UI data. CalendarDataManager adds that data to the
 * CalendarDayInfo of every date the range lists, so a multi-day event appears once per day.
 */
package com.renvalor.commonobjects.calendar2;

import com.renvalor.commoninterfaces.calendar2.ICalendarDataEvent;
import com.renvalor.commoninterfaces.calendar2.ICalendarEventUI;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;

public final class CalendarDataEvent implements ICalendarDataEvent
{
    private final IHRDateRange range;
    private final ICalendarEventUI data;

    public CalendarDataEvent(IHRDateRange range, ICalendarEventUI data)
    {
        this.range = range;
        this.data = data;
    }

    @Override
    public IHRDateRange getRange()
    {
        return range;
    }

    @Override
    public ICalendarEventUI getData()
    {
        return data;
    }
}
