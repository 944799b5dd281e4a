/*
 * Exercises the month and agenda calendar views on sample data generated for a fixed one-year
 * range. onCreate connects both views to one data container built by TestCalendarData, and the
 * options menu switches which view is visible. TestCalendarData builds every month, day and event
 * UI object in its constructor. Random draws decide month labels, how many events a day gets, and
 * event colors and icons, and the results are kept in maps that the provider methods read. Since
 * generation happens once per onCreate, both views show the same data until the activity is
 * created again.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.renvalor.commoninterfaces.calendar2.CalendarEventColorType;
import com.renvalor.commoninterfaces.calendar2.CalendarEventIconType;
import com.renvalor.commoninterfaces.calendar2.CalendarEventType;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataContainer;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataDay;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataEvent;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataMonth;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataProvider;
import com.renvalor.commoninterfaces.calendar2.ICalendarDayUI;
import com.renvalor.commoninterfaces.calendar2.ICalendarEventBO;
import com.renvalor.commoninterfaces.calendar2.ICalendarEventUI;
import com.renvalor.commoninterfaces.calendar2.ICalendarMonthUI;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.IHRYearMonth;
import com.renvalor.commoninterfaces.datetime.ISpecializedTime;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commonobjects.calendar2.CalendarDataDay;
import com.renvalor.commonobjects.calendar2.CalendarDataEvent;
import com.renvalor.commonobjects.calendar2.CalendarDataManager;
import com.renvalor.commonobjects.calendar2.CalendarDataMonth;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;
import com.renvalor.hruilib.hrbase.helpers.ResourcesResolver;
import com.renvalor.zcontrolslib.calendar.agenda.AgendaCalendarAdapter;
import com.renvalor.zcontrolslib.calendar.agenda.AgendaCalendarView;
import com.renvalor.zcontrolslib.calendar.month.MonthCalendarAdapter;
import com.renvalor.zcontrolslib.calendar.month.MonthCalendarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CalendarTestActivity extends HRToolbarActivity {
    private static final int MONTH_VIEW = 0;
    private static final int AGENDA_VIEW = 1;

    /**
     * Static finals are set once when the class loads, so today keeps that value while the process
     * lives, even across days.
     */
    private static final IHRDate startDate = new HRDate(2022, 1, 1);
    private static final IHRDate endDate = new HRDate(2022, 12, 31);
    private static final IHRDate today = HRDate.today();

    private TextView day1;
    private TextView day2;
    private TextView day3;
    private TextView day4;
    private TextView day5;
    private TextView day6;
    private TextView day7;
    private MonthCalendarAdapter monthAdapter;
    private MonthCalendarView monthCalendar;
    private AgendaCalendarAdapter agendaAdapter;
    private AgendaCalendarView agendaCalendar;
    private Group monthGroup;

    /**
     * This value is not saved in instance state, so a recreated activity starts again in month
     * view.
     */
    private int type = MONTH_VIEW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.calendar_test);

        day1 = findViewById(R.id.day1);
        day2 = findViewById(R.id.day2);
        day3 = findViewById(R.id.day3);
        day4 = findViewById(R.id.day4);
        day5 = findViewById(R.id.day5);
        day6 = findViewById(R.id.day6);
        day7 = findViewById(R.id.day7);
        monthCalendar = findViewById(R.id.month_calendar);
        monthGroup = findViewById(R.id.month_group);
        agendaCalendar = findViewById(R.id.agenda_calendar);

        ResourcesResolver resourcesResolver = new ResourcesResolver();

        // This call needs monthGroup and agendaCalendar already found, because it only sets their
        // visibility.
        showType();

        monthAdapter = new MonthCalendarAdapter();
        monthAdapter.setOnRangeSelectionChangedListener(range -> {});

        // One container is shared by both calendars so that switching views shows identical
        // generated data.
        ICalendarDataContainer dataContainer = TestCalendarData.get();

        monthCalendar.setDataContainer(dataContainer);
        monthCalendar.setAdapter(monthAdapter);
        monthCalendar.setCalendarResourcesResolver(resourcesResolver);
        monthCalendar.setCalendarRange(new HRDateRange(startDate, endDate));

        agendaAdapter = new AgendaCalendarAdapter();
        agendaAdapter.setOnRangeSelectionChangedListener(range -> {});

        agendaCalendar.setDataContainer(dataContainer);
        agendaCalendar.setCalendarResourcesResolver(resourcesResolver);
        agendaCalendar.setAdapter(agendaAdapter);
        agendaCalendar.setCalendarRange(new HRDateRange(startDate, endDate));

        // The seven header labels are consecutive days counted from the first day of the current
        // week, each formatted with the pattern "E".
        day1.setText(today.getFirstDayOfWeek().toString("E"));
        day2.setText(today.getFirstDayOfWeek().addDays(1).toString("E"));
        day3.setText(today.getFirstDayOfWeek().addDays(2).toString("E"));
        day4.setText(today.getFirstDayOfWeek().addDays(3).toString("E"));
        day5.setText(today.getFirstDayOfWeek().addDays(4).toString("E"));
        day6.setText(today.getFirstDayOfWeek().addDays(5).toString("E"));
        day7.setText(today.getFirstDayOfWeek().addDays(6).toString("E"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_calendar_test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.change_view_menu_item) {
            // The menu item toggles between the two views, and showType applies the change.
            if (type == MONTH_VIEW)
                type = AGENDA_VIEW;
            else
                type = MONTH_VIEW;
            showType();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showType() {
        // The month side is switched through a constraint Group, so every view that group
        // references is shown or hidden together.
        if (type == AGENDA_VIEW) {
            monthGroup.setVisibility(View.GONE);
            agendaCalendar.setVisibility(View.VISIBLE);
        } else {
            monthGroup.setVisibility(View.VISIBLE);
            agendaCalendar.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean needNestedScrollingBehavior() {
        return false;
    }

    /**
     * Supplies the generated months, days and events to CalendarDataManager through the provider
     * interface.
     */
    private final static class TestCalendarData implements ICalendarDataProvider {
        public static ICalendarDataContainer get() {
            return new CalendarDataManager().addProvider(new TestCalendarData());
        }

        /**
         * With offset 3 and period 6, a day gets random events when (dayCount + 3) % 6 == 0. That
         * holds for dayCount 3, 9, 15 and so on: the fourth day of the range, then every sixth day
         * after it.
         */
        private static final int EVENTS_DAYS_OFFSET = 3;
        private static final int EVENTS_EVERY_DAYS = 6;

        /**
         * The list is used twice: TestDayInfo uses it to flag holiday days, and createDay uses it
         * to add a holiday event.
         */
        private final static List<IHRDate> holidays = Arrays.asList(
                new HRDate(2022, 1, 1),
                new HRDate(2022, 1, 6),
                new HRDate(2022, 4, 17),
                new HRDate(2022, 4, 18),
                new HRDate(2022, 4, 25),
                new HRDate(2022, 5, 1),
                new HRDate(2022, 5, 21),
                new HRDate(2022, 6, 2),
                new HRDate(2022, 8, 15),
                new HRDate(2022, 11, 1),
                new HRDate(2022, 12, 8),
                new HRDate(2022, 12, 25),
                new HRDate(2022, 12, 26)
        );

        /**
         * All three maps are keyed by value objects, so lookups rely on the equals and hashCode of
         * the year-month and date types.
         */
        private final Map<IHRYearMonth, ICalendarMonthUI> monthInfoMap;
        private final Map<IHRDate, ICalendarDayUI> dayInfoMap;
        private final Map<IHRDate, List<ICalendarEventUI>> eventInfoMap;

        private TestCalendarData() {
            monthInfoMap = new HashMap<>();
            dayInfoMap = new HashMap<>();
            eventInfoMap = new HashMap<>();

            int dayCount = 0;

            IHRYearMonth currentYearMonth = null;
            for (IHRDate date : new HRDateRange(startDate, endDate)) {
                // A month entry is created only when the iterated date's year-month differs from
                // the previous date's, so each month gets one TestMonthInfo with its own random
                // label.
                if (currentYearMonth == null || !currentYearMonth.isSameYearMonth(date.getYearMonth())) {
                    currentYearMonth = date.getYearMonth();
                    monthInfoMap.put(currentYearMonth, createMonth(currentYearMonth));
                }

                // dayCount counts days from the start of the range, not the day of the month, so
                // the event pattern carries on across month boundaries.
                Pair<ICalendarDayUI, List<ICalendarEventUI>> dayAndEvents = createDay(date, (dayCount + EVENTS_DAYS_OFFSET) % EVENTS_EVERY_DAYS == 0);
                dayInfoMap.put(date, dayAndEvents.first);
                eventInfoMap.put(date, dayAndEvents.second);

                dayCount++;
            }
        }

        private ICalendarMonthUI createMonth(IHRYearMonth yearMonth) {
            return new TestMonthInfo(yearMonth);
        }

        private Pair<ICalendarDayUI, List<ICalendarEventUI>> createDay(IHRDate date, boolean createEvents) {
            TestDayInfo dayInfo = new TestDayInfo(date);
            List<ICalendarEventUI> events = new ArrayList<>();

            // The holiday event is added whatever createEvents says, so a holiday that is also an
            // event day gets both kinds.
            if (holidays.contains(date)) {
                events.add(dayInfo.createEvent(true));
            }

            if (createEvents) {
                // nextInt(5) yields 0 to 4, so an event day can still end up with no random
                // events.
                int eventCount = new Random().nextInt(5);

                for (int i = 0; i < eventCount; i++)
                    events.add(dayInfo.createEvent(false));
            }

            return new Pair<>(dayInfo, events);
        }

        @Override
        public List<ICalendarDataMonth> getDataMonths() {
            List<ICalendarDataMonth> dataMonths = new ArrayList<>();

            // The results follow HashMap iteration order, not calendar order.
            for (Map.Entry<IHRYearMonth, ICalendarMonthUI> monthEntry : monthInfoMap.entrySet()) {
                dataMonths.add(new CalendarDataMonth(monthEntry.getKey(), monthEntry.getValue()));
            }

            return dataMonths;
        }

        @Override
        public List<ICalendarDataDay> getDataDays() {
            List<ICalendarDataDay> dataDays = new ArrayList<>();

            for (Map.Entry<IHRDate, ICalendarDayUI> dayEntry : dayInfoMap.entrySet()) {
                dataDays.add(new CalendarDataDay(dayEntry.getKey(), dayEntry.getValue()));
            }

            return dataDays;
        }

        @Override
        public List<ICalendarDataEvent> getDataEvents() {
            List<ICalendarDataEvent> dataEvents = new ArrayList<>();

            for (Map.Entry<IHRDate, List<ICalendarEventUI>> eventEntry : eventInfoMap.entrySet()) {
                for (ICalendarEventUI eventUI : eventEntry.getValue()) {
                    // Each event covers the one-day range of the date it was generated for.
                    dataEvents.add(new CalendarDataEvent(eventEntry.getKey().toOneDayRange(), eventUI));
                }
            }

            return dataEvents;
        }

        /**
         * Every range can be selected, and no error is ever reported.
         */
        @Override
        public boolean isSelectionAllowed(IHRDate startDate, IHRDate endDate, IErrorInfo error) {
            return true;
        }

        @Override
        public boolean hasSelectionPredicates() {
            return true;
        }

        private static class TestMonthInfo implements ICalendarMonthUI {
            private final IHRYearMonth yearMonth;
            private final boolean hasLabel;
            private final IHRRequest.RequestStatus randomRequestStatus;

            public TestMonthInfo(IHRYearMonth yearMonth) {
                this.yearMonth = yearMonth;
                hasLabel = new Random().nextBoolean();
                if (hasLabel) {
                    // nextInt(3) + 3 yields an app code of 3, 4 or 5; the status is drawn only
                    // when the month has a label.
                    randomRequestStatus = IHRRequest.RequestStatus.fromAppCode(new Random().nextInt(3) + 3);
                } else {
                    randomRequestStatus = null;
                }
            }

            @Override
            public boolean getHasCalendarMonthInfoStatusLabel() {
                return hasLabel;
            }

            @Override
            public String getCalendarMonthInfoStatusLabelText(Context context) {
                // Without a label the text is null and the color 0, and randomRequestStatus is
                // then never touched.
                return hasLabel ? randomRequestStatus.toString(context) : null;
            }

            @Override
            public int getCalendarMonthInfoStatusLabelColor(Context context) {
                return hasLabel ? randomRequestStatus.getColor(context) : 0;
            }

            @Override
            public boolean isItemTheSame(ICalendarMonthUI other) {
                // Returning false makes every month look like a different item in any comparison.
                return false;
            }

            @Override
            public boolean isContentTheSame(ICalendarMonthUI other) {
                return false;
            }
        }

        private static class TestDayInfo implements ICalendarDayUI {
            private final IHRDate date;

            public TestDayInfo(IHRDate date) {
                this.date = date;
            }

            @Override
            public boolean isCalendarDayHoliday() {
                return holidays.contains(date);
            }

            @Override
            public boolean isCalendarDayEnabled() {
                // Weekend days are disabled; holidays on weekdays stay enabled and are marked only
                // through isCalendarDayHoliday.
                return !date.isSaturday() && !date.isSunday();
            }

            /**
             * The event takes this day's date, so it always falls on the same day as its
             * TestDayInfo.
             */
            ICalendarEventUI createEvent(boolean holiday) {
                return new TestEvent(date, holiday);
            }

            @Override
            public boolean isItemTheSame(ICalendarDayUI other) {
                // As with months, every day compares as a different item and as different content.
                return false;
            }

            @Override
            public boolean isContentTheSame(ICalendarDayUI other) {
                return false;
            }
        }

        private static class TestEvent implements ICalendarEventUI {
            private final IHRDate date;
            private final boolean isHoliday;
            private final boolean hasColor;
            private final int eventColor;
            private final boolean hasIcon;

            public TestEvent(IHRDate date, boolean isHoliday) {
                this.date = date;
                this.isHoliday = isHoliday;

                if (!isHoliday) {
                    // nextInt(9) returns 0 to 8, and only 8 passes, so about one in nine ordinary
                    // events gets a color.
                    hasColor = new Random().nextInt(9) >= 8;

                    if (hasColor) {
                        Random rnd = new Random();
                        // Alpha is fixed at 255, so the random RGB color is always opaque.
                        eventColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    } else {
                        eventColor = 0;
                    }

                    hasIcon = new Random().nextBoolean();
                } else {
                    // Holiday events never get a color or an icon, which decides their description
                    // and icon type below.
                    hasColor = false;
                    hasIcon = false;
                    eventColor = 0;
                }
            }

            @Override
            public CalendarEventColorType getCalendarEventColorType() {
                return hasColor ? CalendarEventColorType.COLOR_VALUE : CalendarEventColorType.DEFAULT;
            }

            @Override
            public ICalendarEventBO getCalendarEventBO() {
                return new TestBO();
            }

            @Override
            public Integer getCalendarEventColorItem() {
                return null;
            }

            @Override
            public Integer getCalendarEventColorValue() {
                // When hasColor is false this returns 0, and the color type reported is DEFAULT.
                return eventColor;
            }

            @Override
            public CalendarEventType getCalendarEventType() {
                return CalendarEventType.TYPE_DURATION;
            }

            @Override
            public Integer getCalendarEventDrawableItem() {
                return 1;
            }

            /**
             * Every event has the same start and end times, so only description, color and icon
             * vary between events.
             */
            @Override
            public ISpecializedTime getCalendarEventStartTime() {
                return new HRSpecializedTime(22, 30, false, false);
            }

            @Override
            public ISpecializedTime getCalendarEventEndTime() {
                return new HRSpecializedTime(6, 15, false, true);
            }

            @Override
            public IHRInterval getCalendarEventDuration() {
                return new HRInterval(8d);
            }

            @Override
            public String getCalendarEventDescription(Context context) {
                // The checks run in order: holiday first, then icon, so a holiday event is always
                // described as "holiday".
                return isHoliday ? "holiday" : hasIcon ? "event with icon" : "event";
            }

            @Override
            public CalendarEventIconType getCalendarEventIconType() {
                // hasIcon is checked first, but it is always false for holidays, so a holiday
                // falls through to DEFAULT_EMPTY and a plain event to DEFAULT_FILLED.
                if (hasIcon) {
                    return CalendarEventIconType.RESOURCE_RESOLVER_DRAWABLE_ITEM;
                } else if (isHoliday) {
                    return CalendarEventIconType.DEFAULT_EMPTY;
                } else {
                    return CalendarEventIconType.DEFAULT_FILLED;
                }
            }

            @Override
            public boolean isItemTheSame(ICalendarEventUI other) {
                // Unlike months and days, any two events compare as the same item with the same
                // content.
                return true;
            }

            @Override
            public boolean isContentTheSame(ICalendarEventUI other) {
                return true;
            }

            /**
             * A new TestBO is returned on each call, and it never allows the event to change.
             */
            private static class TestBO implements ICalendarEventBO {
                @Override
                public boolean canChange() {
                    return false;
                }
            }
        }
    }
}
