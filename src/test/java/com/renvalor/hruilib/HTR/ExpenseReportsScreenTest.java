/*
 * Logs in through an HrPortalStandIn portal licensed for EXPENSE and seeded with one report of E7,
 * its travel and one 12.5 EUR document. It then starts ExpenseReportsActivity from the home's
 * expense reports menu choice. The screen's expense data download fills its reports list. The test
 * checks the row's header, travel count and total, taps the row and checks the travel list's date
 * range. firstRow supplies the laid-out first row of each list.
 */
package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRYearMonth;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrWsHtrGetDataExpense;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hruilib.HTR.activities.lists.ExpenseReportsActivity;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * After a login with the expenses licensed, the expense reports choice opens the list of the
 * employee's reports that its expense data download brings (with the total of their documents); a
 * tapped report lists its travels.
 */
@RunWith(AppRunner.class)
public class ExpenseReportsScreenTest {

    private HrPortalStandIn portal;
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        htr = new HrPortalHtr().install(portal);
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", "EXPENSE", "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** The first row of a list, once the list is laid out. */
    private static View firstRow(RecyclerView rows) {
        // An exact 1080 by 1920 measure and layout bind the visible view holders; without them
        // position 0 has none and the row is null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView;
    }

    @Test
    public void theChoiceListsTheDownloadedReportsAndATappedReportsTravels() throws Exception {
        // Every seeded date lies in the current month, from its first to its last day, so the
        // expected date-range text is built from the same two days.
        IHRDate start = HRDate.today().getFirstDayOfMonth();
        HrHtrData.HTRReportIdent report = HrHtrData.HTRReportIdent.newBuilder().setCompanyId("C1").setYear(start.getYear()).setReportNr(5).build();
        // Report 5 of C1 for this year, of employee E7, referring to the current month, with one
        // travel numbered 1.
        htr.addReport(HrWsHtrGetDataExpense.HTRReportHeadRecord.newBuilder().setRowUid("report-5").setCrc(ProtobufConverters.buildCrcHex(5))
                        .setKey(report).setEmployeeId("E7")
                        .setReferenceMonth(ProtobufConverters.parse(new HRYearMonth(start.getYear(), start.getMonth())))
                        .setStartDate(ProtobufConverters.parse(start)).setEndDate(ProtobufConverters.parse(start.getLastDayOfMonth()))
                        .build(),
                HrWsHtrGetDataExpense.HTRReportTravelRecord.newBuilder().setRowUid("report-5-1").setCrc(ProtobufConverters.buildCrcHex(51))
                        .setReport(report).setReportTravelNr(1).setNotes("Milan fair").build());
        // One MEAL document of 12.5 EUR on travel 1; its amount is the total the report row is
        // expected to show.
        htr.addReportDocument(HrWsHtrGetDataExpense.HTRReportDocumentRecord.newBuilder().setRowUid("report-5-1-1").setCrc(ProtobufConverters.buildCrcHex(511))
                .setReport(report).setReportTravelNr(1).setDocRefDate(ProtobufConverters.parse(start)).setDocNr(1).setExpenseTypeId("MEAL")
                .setAmount(HrHtrData.HTRAmountBlock.newBuilder().setAmount(12.5).setCurrencyId("EUR").setDomesticAmount(12.5)).setNotes("Lunch").build());

        HomeDashboardActivity home = ScreenSteps.home(portal.getUrl());
        // Clears the activities started while reaching the home, so the next started activity is
        // the one the choice starts.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(home.getNavigationViewMenu().performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.HTR_EXPENSE_REPORTS), 0));
        Intent choice = shadowOf(home).getNextStartedActivity();
        assertEquals(ExpenseReportsActivity.class.getName(), choice.getComponent().getClassName());
        ExpenseReportsActivity screen = Robolectric.buildActivity(ExpenseReportsActivity.class, choice).setup().get();

        // the screen's expense data download brings the report: the list shows it with its travel
        RecyclerView reports = screen.findViewById(R.id.reports_list);
        // The list is polled until the download has put exactly the one report in its adapter.
        ScreenSteps.waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getItemCount() == 1);
        View row = firstRow(reports);
        assertTrue(((TextView) row.findViewById(R.id.report_header_text)).getText().toString().startsWith("Report 5 - "));
        // The expected travel count comes from the same plural resource for one travel, so the
        // check follows the app's strings rather than a fixed text.
        assertEquals(screen.getResources().getQuantityString(R.plurals.htr_report_number_of_travels, 1, 1), ((TextView) row.findViewById(R.id.report_number_of_travels)).getText().toString());
        // with the total of the travel's downloaded document
        assertTrue(((TextView) row.findViewById(R.id.report_total_amount_text)).getText().toString().contains("12.5"));

        // tapping the report lists its travels
        row.performClick();
        RecyclerView travels = screen.findViewById(R.id.report_travels_list);
        ScreenSteps.waitFor(() -> travels.getAdapter().getItemCount() == 1);
        assertEquals(start.toShortString() + " - " + start.getLastDayOfMonth().toShortString(),
                ((TextView) firstRow(travels).findViewById(R.id.travel_date_range_text)).getText().toString());
    }
}
