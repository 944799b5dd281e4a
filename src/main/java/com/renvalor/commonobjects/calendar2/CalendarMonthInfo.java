/*
 * Per-year-month aggregate holding the month UI data and a map from each date of the month to its
 * CalendarDayInfo. CalendarDataManager fills the map through addDayInfo.
 */
package com.renvalor.commonobjects.calendar2;

import com.renvalor.commoninterfaces.calendar2.ICalendarDayInfo;
import com.renvalor.commoninterfaces.calendar2.ICalendarMonthInfo;
import com.renvalor.commoninterfaces.calendar2.ICalendarMonthUI;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;

import java.util.HashMap;
import java.util.Map;

final class CalendarMonthInfo implements ICalendarMonthInfo
{
    protected final IHRYearMonth key;
    protected final ICalendarMonthUI data;
    /**
     * Package-private and mutable; getCalendarDayInfos returns this same map, so callers see later
     * additions.
     */
    Map<IHRDate, ICalendarDayInfo> dayInfoMap;

    CalendarMonthInfo(IHRYearMonth key, ICalendarMonthUI data)
    {
        this.key = key;
        this.data = data;
        this.dayInfoMap = new HashMap<>();
    }

    @Override
    public boolean isItemTheSame(ICalendarMonthInfo item)
    {
        boolean isItemTheSame = item instanceof CalendarMonthInfo;
        if(isItemTheSame)
        {
            CalendarMonthInfo info = (CalendarMonthInfo)item;
            // Compares the key and the month UI, but only the number of day entries, not the day
            // infos themselves. Two months with the same count and different day content still
            // match.
            isItemTheSame =  key.equals(info.key) &&
                    data.isItemTheSame(info.data) &&
                    dayInfoMap.keySet().size() == info.dayInfoMap.keySet().size();
        }
        return isItemTheSame;
    }

    @Override
    public IHRYearMonth getCalendarYearMonth()
    {
        return key;
    }

    @Override
    public ICalendarMonthUI getCalendarMonthUI()
    {
        return data;
    }

    @Override
    public Map<IHRDate, ICalendarDayInfo> getCalendarDayInfos()
    {
        return dayInfoMap;
    }

    public void addDayInfo(CalendarDayInfo dayInfo)
    {
        // Keyed by the info's own date, so adding a second info for the same date replaces the
        // first.
        dayInfoMap.put(dayInfo.key, dayInfo);
    }

    @Override
    public boolean isContentTheSame(ICalendarMonthInfo item)
    {
        // TODO: check content
        return true;
    }
}
