/*
 * Per-date aggregate built by CalendarDataManager: one merged day UI plus the event UI items of
 * every event covering the date, in the order they were added. Instances are shared between the
 * manager's day map and the month infos, so changes made through one are seen through the other.
 */
package com.renvalor.commonobjects.calendar2;

import com.renvalor.commoninterfaces.calendar2.ICalendarDayInfo;
import com.renvalor.commoninterfaces.calendar2.ICalendarDayUI;
import com.renvalor.commoninterfaces.calendar2.ICalendarEventUI;
import com.renvalor.commoninterfaces.datetime.IHRDate;

import java.util.ArrayList;
import java.util.List;

final class CalendarDayInfo implements ICalendarDayInfo
{
    protected final IHRDate key;
    protected List<ICalendarEventUI> list;
    protected CalendarDayUI data;
    public CalendarDayInfo(IHRDate key)
    {
        this.key = key;
        this.list = new ArrayList<>();
        // Starts from the CalendarDayUI defaults (not holiday, enabled), so setData merges
        // provider data into those defaults rather than replacing them.
        this.data = new CalendarDayUI();
    }

    @Override
    public boolean isItemTheSame(ICalendarDayInfo item)
    {
        // Equal only for another CalendarDayInfo with an equal key, a matching day UI and the same
        // event count, with events compared pairwise by position; the same events in a different
        // order give false.
        boolean isItemTheSame = item instanceof  CalendarDayInfo;
        if(isItemTheSame)
        {
            CalendarDayInfo info = (CalendarDayInfo) item;
            isItemTheSame = key.equals(info.key) && data.isItemTheSame(info.data) && list.size() == info.list.size();
            if(isItemTheSame)
                for(int i = 0; i < list.size(); i++)
                {
                    isItemTheSame = list.get(i).isItemTheSame(info.list.get(i));
                    if(!isItemTheSame)
                        break;
                }
        }
        return isItemTheSame;
    }

    @Override
    public IHRDate getCalendarDayInfoDate()
    {
        return key;
    }

    @Override
    public List<ICalendarEventUI> getCalendarDayEventsOfDay()
    {
        // Returns the internal list itself, not a copy.
        return list;
    }

    @Override
    public int getCalendarDayEventsCount()
    {
        return list.size();
    }

    @Override
    public ICalendarDayUI getCalendarDayUI()
    {
        return data;
    }

    public void setData(ICalendarDayUI data)
    {
        // Merges instead of assigning, so each setData call can only add holiday or remove
        // enabled.
        this.data.merge(data);
    }

    public void addEvent(ICalendarEventUI data)
    {
        list.add(data);
    }

    @Override
    public boolean isContentTheSame(ICalendarDayInfo item)
    {
        // TODO: do it
        return true;
    }
}
