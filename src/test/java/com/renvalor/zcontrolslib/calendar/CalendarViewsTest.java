/*
 * Tests MonthCalendarView and AgendaCalendarView inside CalendarTestActivity, both fed by a
 * CalendarDataManager whose one provider holds a single event on 10 March 2022. In the month view,
 * the event icon must show only on that day, and tapping the 10th then the 12th must report one
 * range to the adapter's listener. In the agenda view, the event day must show its card with the
 * description "visit". Each view gets its data container, then its adapter, then March as its
 * range. Each is then measured and laid out by hand at 1080 by 6000 pixels, because
 * findViewHolderForAdapterPosition finds only holders already laid out.
 */
package com.renvalor.zcontrolslib.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.calendar2.CalendarEventColorType;
import com.renvalor.commoninterfaces.calendar2.CalendarEventIconType;
import com.renvalor.commoninterfaces.calendar2.CalendarEventType;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataDay;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataEvent;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataMonth;
import com.renvalor.commoninterfaces.calendar2.ICalendarDataProvider;
import com.renvalor.commoninterfaces.calendar2.ICalendarEventBO;
import com.renvalor.commoninterfaces.calendar2.ICalendarEventUI;
import com.renvalor.commoninterfaces.calendar2.ICalendarMonthUI;
import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.datetime.IHRInterval;
import com.renvalor.commoninterfaces.datetime.ISpecializedTime;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commonobjects.calendar2.CalendarDataEvent;
import com.renvalor.commonobjects.calendar2.CalendarDataManager;
import com.renvalor.commonobjects.calendar2.CalendarDataMonth;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.datetime.HRInterval;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hruilib.apps.activities.CalendarTestActivity;
import com.renvalor.zcontrolslib.R;
import com.renvalor.zcontrolslib.calendar.agenda.AgendaCalendarAdapter;
import com.renvalor.zcontrolslib.calendar.agenda.AgendaCalendarView;
import com.renvalor.zcontrolslib.calendar.month.MonthCalendarAdapter;
import com.renvalor.zcontrolslib.calendar.month.MonthCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The calendar screen's month and agenda views with given data: an event shows on its day in
 * both, and two taps on the month select a range.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CalendarViewsTest {

    /**
     * Day of the only event; it is used for position lookups and as the expected start of the
     * selected range.
     */
    private static final IHRDate EVENT_DAY = new HRDate(2022, 3, 10);

    @Test
    public void monthAndAgendaShowEventsAndSelectRange() {
        // setup takes the activity through create, start and resume, so its layout holds both
        // calendar views.
        ActivityController<CalendarTestActivity> controller = Robolectric.buildActivity(CalendarTestActivity.class).setup();
        CalendarTestActivity activity = controller.get();
        CalendarDataManager data = new CalendarDataManager().addProvider(new OneEventProvider());
        IHRDateRange march = new HRDateRange(new HRDate(2022, 3, 1), new HRDate(2022, 3, 31));

        MonthCalendarView month = activity.findViewById(com.renvalor.hruilib.R.id.month_calendar);
        MonthCalendarAdapter monthAdapter = new MonthCalendarAdapter();
        // A one-element array lets the lambda store the reported range; it stays null until a
        // range is closed.
        IHRDateRange[] selected = new IHRDateRange[1];
        monthAdapter.setOnRangeSelectionChangedListener(range -> selected[0] = range);
        month.setDataContainer(data);
        month.setAdapter(monthAdapter);
        month.setCalendarRange(march);
        layout(month);

        // getPositionByDate maps a date to its adapter position. On the event day only the first
        // icon slot shows; the 11th, which has no event, shows none.
        View eventDay = month.findViewHolderForAdapterPosition(monthAdapter.getPositionByDate(EVENT_DAY)).itemView;
        assertEquals(View.VISIBLE, eventDay.findViewById(R.id.image1).getVisibility());
        assertEquals(View.GONE, eventDay.findViewById(R.id.image2).getVisibility());
        View otherDay = month.findViewHolderForAdapterPosition(monthAdapter.getPositionByDate(new HRDate(2022, 3, 11))).itemView;
        assertEquals(View.GONE, otherDay.findViewById(R.id.image1).getVisibility());

        // first tap opens the range, a later day closes it
        eventDay.performClick();
        assertNull(selected[0]);
        layout(month);
        // A tap on the 12th after a fresh layout closes the range: it starts on the tapped event
        // day and ends on the 12th.
        month.findViewHolderForAdapterPosition(monthAdapter.getPositionByDate(new HRDate(2022, 3, 12))).itemView.performClick();
        assertNotNull(selected[0]);
        assertEquals(EVENT_DAY, selected[0].getStartDate());
        assertEquals(new HRDate(2022, 3, 12), selected[0].getEndDate());

        // The agenda view is made visible before it is given data and laid out.
        AgendaCalendarView agenda = activity.findViewById(com.renvalor.hruilib.R.id.agenda_calendar);
        agenda.setVisibility(View.VISIBLE);
        AgendaCalendarAdapter agendaAdapter = new AgendaCalendarAdapter();
        agenda.setDataContainer(data);
        agenda.setAdapter(agendaAdapter);
        agenda.setCalendarRange(march);
        layout(agenda);
        // The agenda row for the event day holds a card with its own RecyclerView of events, which
        // must also be laid out before child 0 exists.
        RecyclerView.ViewHolder row = agenda.findViewHolderForAdapterPosition(agendaAdapter.getPositionByDate(EVENT_DAY));
        assertNotNull(row);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.events_card).getVisibility());
        RecyclerView events = row.itemView.findViewById(R.id.events_recyclerview);
        layout(events);
        assertEquals("visit", ((TextView) events.getChildAt(0).findViewById(R.id.event_description)).getText().toString());
    }

    /**
     * Measures with EXACTLY specs, then lays out at the same bounds; RecyclerView creates and
     * binds its children during layout, and the tall height gives every day of March room for a
     * holder.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /**
     * Supplies no day data, one month entry for March 2022 and one event spanning only EVENT_DAY.
     * It has no selection predicates and allows every selection, so the taps are never refused.
     */
    private static final class OneEventProvider implements ICalendarDataProvider {
        @Override
        public List<ICalendarDataDay> getDataDays() {
            return Collections.emptyList();
        }

        @Override
        public List<ICalendarDataMonth> getDataMonths() {
            return Collections.singletonList(new CalendarDataMonth(new HRYearMonth(2022, 3), new MonthUI()));
        }

        @Override
        public List<ICalendarDataEvent> getDataEvents() {
            return Collections.singletonList(new CalendarDataEvent(new HRDateRange(EVENT_DAY, EVENT_DAY), new Event()));
        }

        @Override
        public boolean hasSelectionPredicates() {
            return false;
        }

        @Override
        public boolean isSelectionAllowed(IHRDate start, IHRDate end, IErrorInfo info) {
            return true;
        }
    }

    /**
     * A month entry with no status label; it counts as the same item and the same content only
     * when compared with itself.
     */
    private static final class MonthUI implements ICalendarMonthUI {
        public int getCalendarMonthInfoStatusLabelColor(Context context) { return 0; }
        public String getCalendarMonthInfoStatusLabelText(Context context) { return null; }
        public boolean getHasCalendarMonthInfoStatusLabel() { return false; }
        public boolean isItemTheSame(ICalendarMonthUI item) { return item == this; }
        public boolean isContentTheSame(ICalendarMonthUI item) { return item == this; }
    }

    /**
     * A times-type event running from 9:00 to 10:00 with description "visit", default colour and a
     * filled default icon. It returns null for the business object and for every colour or
     * drawable override, and compares equal only to itself.
     */
    private static final class Event implements ICalendarEventUI {
        public ICalendarEventBO getCalendarEventBO() { return null; }
        public IHRInterval getCalendarEventDuration() { return new HRInterval(1d); }
        public String getCalendarEventDescription(Context context) { return "visit"; }
        public CalendarEventType getCalendarEventType() { return CalendarEventType.TYPE_TIMES; }
        public ISpecializedTime getCalendarEventStartTime() { return new HRSpecializedTime(9, 0, false, false); }
        public ISpecializedTime getCalendarEventEndTime() { return new HRSpecializedTime(10, 0, false, false); }
        public CalendarEventColorType getCalendarEventColorType() { return CalendarEventColorType.DEFAULT; }
        public Integer getCalendarEventColorValue() { return null; }
        public Integer getCalendarEventColorItem() { return null; }
        public CalendarEventIconType getCalendarEventIconType() { return CalendarEventIconType.DEFAULT_FILLED; }
        public Integer getCalendarEventDrawableItem() { return null; }
        public boolean isItemTheSame(ICalendarEventUI item) { return item == this; }
        public boolean isContentTheSame(ICalendarEventUI item) { return item == this; }
    }
}
