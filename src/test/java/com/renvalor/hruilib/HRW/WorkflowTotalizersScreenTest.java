/*
 * Drives the home dashboard against an HrPortalStandIn portal seeded with one user, one employee
 * E7, the HRW_user licence and two totalizers with values for the current month. It then checks
 * the totalizer cards and the list that tapping a card opens. The test creates the portal itself,
 * and stopPortal closes it after each run.
 */
package com.renvalor.hruilib.HRW;

import static com.renvalor.hr.hrsuite.ScreenSteps.home;
import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.views.HRSupportedEmptyRecyclerView;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The workflow totalizers (AP100) behind a login against the portal stand-in: the home downloads
 * the totalizers of the month and shows them as cards; a card opens the user's totalizers list
 * (HRWUserTotalizerFragment).
 */
@RunWith(AppRunner.class)
public class WorkflowTotalizersScreenTest {

    private HrPortalStandIn portal;

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Reads the text of the view with the given id in the item at the adapter position. The
     * position must already be bound by a layout pass, because findViewHolderForAdapterPosition
     * yields null for a position with no view holder.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheMonthTotalizersAndACardOpensTheirList() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        HrPortalHrw hrw = new HrPortalHrw().install(portal);
        // The user object is copied through its JSON text into the employee entry. The employee
        // therefore carries the same identity, plus the current-user flag, company, employee id
        // and hire date.
        JSONObject user = new JSONObject().put("user_id", 42).put("sbj_company_id", "C1").put("subject_id", "S1").put("name", "MARIO")
                .put("surname", "ROSSI");
        hrw.setConfig(new JSONObject().put("user", user)
                .put("companies", new JSONArray().put(new JSONObject().put("company_id", "C1").put("description", "ACME")))
                .put("employees", new JSONArray().put(new JSONObject(user.toString()).put("current_user", true)
                        .put("company_id", "C1").put("employee_id", "E7").put("hire_date", "2020-01-15"))));
        // The values span the first to the last day of today's month, which is the month whose
        // totalizers the home downloads.
        String start = HRDate.today().getFirstDayOfMonth().toISO8601();
        String end = HRDate.today().getLastDayOfMonth().toISO8601();
        hrw.addTotalizer("C1", "FER", "Holidays left", "G");
        hrw.addTotalizer("C1", "OVT", "Overtime", "H");
        // With the G unit, 12.5 is expected as "12.5 days". With the H unit, -65 is expected as
        // "-1 h 05 min", that is 65 minutes split into 1 hour and 5.
        hrw.addTotalizerValue("C1", "E7", "FER", start, end, 12.5);
        hrw.addTotalizerValue("C1", "E7", "OVT", start, end, -65);

        HomeDashboardActivity home = home(portal.getUrl());
        RecyclerView cards = ((HRSupportedEmptyRecyclerView) home.findViewById(R.id.totalizers_list_view)).getRecyclerView();
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        // Without a measure and a layout the cards have no bound view holders, so the text reads
        // below would fail.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 1000);
        assertEquals("12.5 days", text(cards, 0, R.id.totalizer_value));
        assertEquals("Overtime", text(cards, 1, R.id.totalizer_description));

        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The totalizers list view exists only once the card's list has been opened, so its
        // absence is polled rather than treated as a failure.
        waitFor(() -> {
            View list = home.findViewById(R.id.totalizer_list);
            RecyclerView rows = list == null ? null : ((HRSupportedEmptyRecyclerView) list).getRecyclerView();
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2;
        });
        RecyclerView rows = ((HRSupportedEmptyRecyclerView) home.findViewById(R.id.totalizer_list)).getRecyclerView();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("Overtime", text(rows, 1, R.id.totalizer_description));
        assertEquals("-1 h 05 min", text(rows, 1, R.id.totalizer_value));
    }
}
