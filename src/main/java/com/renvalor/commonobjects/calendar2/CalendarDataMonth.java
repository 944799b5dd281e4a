/*
 * Immutable pairing of a year-month with month UI data. CalendarDataManager builds one
 * CalendarMonthInfo per distinct year-month and keeps the data of the first record seen for that
 * key.
 */
package com.renvalor.commonobjects.calendar2;

import com.renvalor.commoninterfaces.calendar2.ICalendarDataMonth;
import com.renvalor.commoninterfaces.calendar2.ICalendarMonthUI;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

public final class CalendarDataMonth implements ICalendarDataMonth
{
    private final IHRYearMonth key;
    private final ICalendarMonthUI data;

    public CalendarDataMonth(IHRYearMonth key, ICalendarMonthUI data)
    {
        this.key = key;
        this.data = data;
    }

    @Override
    public IHRYearMonth getKey()
    {
        return key;
    }

    @Override
    public ICalendarMonthUI getData()
    {
        return data;
    }
}
