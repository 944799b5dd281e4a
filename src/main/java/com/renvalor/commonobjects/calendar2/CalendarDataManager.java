/*
 * Collects month, day and event records from registered providers and folds them into a per-date
 * map and a per-year-month map for the calendar UI. Each map getter calls rebuild, which reloads
 * from the providers in registration order, remaps into dayInfoMap and monthInfoMap, and then
 * clears the raw lists. Every read therefore reflects the providers' current data. Selection
 * checks go through the nested predicate, which asks the providers in the same order and stops at
 * the first refusal.
 */
package com.renvalor.commonobjects.calendar2;

import com.renvalor.commoninterfaces.calendar2.ICalendarDataContainer;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataDay;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataEvent;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataMonth;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataProvider;
import com.renvalor.commoninterfaces.calendar2.ICalendarDayInfo;
import com.renvalor.commoninterfaces.calendar2.ICalendarMonthInfo;
import com.renvalor.commoninterfaces.calendar2.ICalendarSelectionPredicate;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commoninterfaces.error.IErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An object manager that build all the calendar information using registered providers.
 * A provider must be registered via {@link #addProvider(ICalendarDataProvider)} method.
 * The {@link ICalendarDataContainer} methods interface is implemented giving dedicated interface
 * for data processing.
 */
public class CalendarDataManager implements ICalendarDataContainer
{
    /**
     * Order matters: reload concatenates provider data in this order, and the predicate consults
     * providers in this order.
     */
    protected List<ICalendarDataProvider> providers;
    /**
     * The three raw lists hold records only between reload and the end of rebuild; they are empty
     * at all other times.
     */
    protected List<ICalendarDataMonth> dataMonths;
    protected List<ICalendarDataDay> dataDays;
    protected List<ICalendarDataEvent> dataEvents;

    /**
     * Keyed by IHRDate equals and hashCode; the CalendarDayInfo values here are the same objects
     * that the month infos reference.
     */
    protected Map<IHRDate, CalendarDayInfo> dayInfoMap;
    protected Map<IHRYearMonth, CalendarMonthInfo> monthInfoMap;
    protected CalendarSelectionPredicate predicate;

    public CalendarDataManager()
    {
        providers = new ArrayList<>();
        dataMonths = new ArrayList<>();
        dataDays = new ArrayList<>();
        dataEvents = new ArrayList<>();
        dayInfoMap = new HashMap<>();
        monthInfoMap = new HashMap<>();
        // The predicate keeps a back reference and reads providers live, so providers added after
        // construction are also consulted.
        predicate = new CalendarSelectionPredicate(this);
    }
    //-----------------------------------------------------------------------------------------------------------
    public CalendarDataManager addProvider(ICalendarDataProvider provider)
    {
        // There is no duplicate check, so registering one provider twice loads its records twice,
        // and each of its events appears twice in a day's list.
        providers.add(provider);
        return this;
    }

    //-----------------------------------------------------------------------------------------------------------
    protected void reload()
    {
        // Clearing first stops records from an earlier load from piling up.
        dataMonths.clear();
        dataDays.clear();
        dataEvents.clear();
        for(ICalendarDataProvider provider: providers)
        {
            dataMonths.addAll(provider.getDataMonths());
            dataDays.addAll(provider.getDataDays());
            dataEvents.addAll(provider.getDataEvents());
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    protected void remap()
    {
        // The maps are rebuilt from new CalendarDayInfo objects, so maps handed out earlier keep
        // the previous objects.
        dayInfoMap.clear();
        monthInfoMap.clear();

        CalendarDayInfo info;
        // Several records for one date merge into one info. For example, one record with
        // holiday=true and enabled=true plus one with holiday=false and enabled=false yields
        // holiday=true and enabled=false.
        for(ICalendarDataDay day: dataDays)
        {
            if(dayInfoMap.containsKey(day.getKey()))
                info = dayInfoMap.get(day.getKey());
            else
            {
                info = new CalendarDayInfo(day.getKey());
                dayInfoMap.put(day.getKey(), info);
            }
            info.setData(day.getData());
        }

        // Each event is appended to every date of its range, so a 3-day range puts the same event
        // object in 3 day lists. A date that has only events still gets an info with default day
        // UI.
        for(ICalendarDataEvent event: dataEvents)
        {
            for(IHRDate date: event.getRange().getDayList())
            {
                if(dayInfoMap.containsKey(date))
                    info = dayInfoMap.get(date);
                else
                {
                    info = new CalendarDayInfo(date);
                    dayInfoMap.put(date, info);
                }
                info.addEvent(event.getData());
            }
        }

        // Months run after days and events, so month infos link the same CalendarDayInfo objects
        // that already carry merged data and events.
        for(ICalendarDataMonth month: dataMonths)
        {
            CalendarMonthInfo monthInfo;
            // For a repeated month key, the later record's data is ignored and the month's days
            // are linked only once.
            if(monthInfoMap.containsKey(month.getKey()))
                monthInfo = monthInfoMap.get(month.getKey());
            else
            {
                monthInfo = new CalendarMonthInfo(month.getKey(), month.getData());
                monthInfoMap.put(month.getKey(), monthInfo);
                // Every day of the month is linked even when it has no data, so a 30-day month
                // always holds 30 entries.
                for(IHRDate date: month.getKey().getMonthRange().getDayList())
                {
                    if(dayInfoMap.containsKey(date))
                        info = dayInfoMap.get(date);
                    else
                    {
                        info = new CalendarDayInfo(date);
                        dayInfoMap.put(date, info);
                    }
                    monthInfo.addDayInfo(info);
                }
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    protected void rebuild()
    {
        // Reload must come before remap; the raw lists are cleared afterwards because the maps
        // already hold everything built from them.
        reload();
        remap();
        dataMonths.clear();
        dataDays.clear();
        dataEvents.clear();
    }

    //-----------------------------------------------------------------------------------------------------------
    @Override
    public Map<IHRYearMonth, ICalendarMonthInfo> getMapCalendarMonthInfos()
    {
        rebuild();
        // Returns a new HashMap, so callers can change the map freely, but its values are the
        // manager's shared info objects.
        return new HashMap<>(monthInfoMap);
    }

    //-----------------------------------------------------------------------------------------------------------
    @Override
    public Map<IHRDate, ICalendarDayInfo> getMapCalendarDayInfos()
    {
        rebuild();
        return new HashMap<>(dayInfoMap);
    }

    //-----------------------------------------------------------------------------------------------------------
    @Override
    public ICalendarSelectionPredicate getCalendarSelectionPredicate()
    {
        // Returns the same predicate instance on every call.
        return predicate;
    }


    //-----------------------------------------------------------------------------------------------------------
    protected static final class CalendarSelectionPredicate implements ICalendarSelectionPredicate
    {
        protected final CalendarDataManager owner;
        public CalendarSelectionPredicate(CalendarDataManager owner)
        {
            this.owner = owner;
        }

        /**
         * Providers without selection predicates are skipped. An errorInfo that is not all-ok
         * forces false even if the provider returned true, and the loop stops at the first false.
         * With no qualifying provider, the result is true. The same errorInfo is passed to each
         * provider in turn.
         */
        @Override
        public boolean isSelectionAllowed(IHRDate rangeStart, IHRDate rangeEnd, IErrorInfo errorInfo)
        {
            // this predicate is fail fast.. in order!
            boolean isSelectionAllowed = true;
            for(ICalendarDataProvider provider: owner.providers)
            {
                if(!provider.hasSelectionPredicates())
                    continue;

                isSelectionAllowed = provider.isSelectionAllowed(rangeStart, rangeEnd, errorInfo);
                if(!errorInfo.isAllOk())
                    isSelectionAllowed = false;
                if(!isSelectionAllowed)
                    break;
            }
            return isSelectionAllowed;
        }
    }
}
