/*
 * Holiday and enabled flags for one calendar day, defaulting to not holiday and enabled.
 */
package com.renvalor.commonobjects.calendar2;

import com.renvalor.commoninterfaces.calendar2.ICalendarDayUI;

public class CalendarDayUI implements ICalendarDayUI
{
    protected boolean holiday;
    protected boolean enabled;

    public CalendarDayUI()
    {
        holiday = false;
        enabled = true;
    }

    public boolean isHoliday()
    {
        return holiday;
    }

    public void setHoliday(boolean holiday)
    {
        this.holiday = holiday;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public boolean isCalendarDayHoliday()
    {
        return holiday;
    }

    @Override
    public boolean isCalendarDayEnabled()
    {
        return enabled;
    }

    public void merge(ICalendarDayUI data)
    {
        // Holiday becomes true if either side is holiday, and enabled stays true only if both
        // sides are enabled. A single record can therefore mark a day as holiday or disable it,
        // and later merges cannot undo that.
        holiday = holiday || data.isCalendarDayHoliday();
        enabled = enabled && data.isCalendarDayEnabled();
    }

    @Override
    public boolean isContentTheSame(ICalendarDayUI data)
    {
        return true;
    }

    @Override
    public boolean isItemTheSame(ICalendarDayUI data)
    {
        return true;
    }
}
