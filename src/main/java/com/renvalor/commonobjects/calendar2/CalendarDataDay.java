/*
 * Immutable pairing of one date with the day UI data that a provider reports for it;
 * CalendarDataManager merges these into a single CalendarDayInfo for each date.
 */
package com.renvalor.commonobjects.calendar2;

import com.renvalor.commoninterfaces.calendar2.ICalendarDataDay;
import com.renvalor.commoninterfaces.calendar2.ICalendarDayUI;
import com.renvalor.commoninterfaces.datetime.IHRDate;

public final class CalendarDataDay implements ICalendarDataDay
{
    private final IHRDate key;
    private final ICalendarDayUI data;

    public CalendarDataDay(IHRDate key, ICalendarDayUI data)
    {
        this.key = key;
        this.data = data;
    }

    @Override
    public IHRDate getKey()
    {
        return key;
    }

    @Override
    public ICalendarDayUI getData()
    {
        return data;
    }
}
