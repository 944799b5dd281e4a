/*
 * Runs the audit screen end to end against a local HrPortalStandIn with the HAU modules stub. The
 * test stages audit rows for reporting types, surveys, reportings and actions, with dates taken
 * relative to today. It logs in, builds ZAuditActivity from an intent carrying the audit choice
 * code, and waits until its lists hold the expected counts. The helper list forces measure and
 * layout so the RecyclerView has child views to click. count reads adapter sizes without a layout
 * pass. value reads one column from the local database to check what tapping a reporting type
 * stored.
 */
package com.renvalor.hruilib.HAU.activities;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.appmodel.ModelChoice;
import com.renvalor.hruilib.HAU.fragments.ZAuditReportingTypeFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.teststubs.hrportal.HrPortalModules;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * After login with the audit modules licensed, the audit choice opens ZAuditActivity, which
 * downloads the HAU configuration with the audit data of its dates: the dashboard lists the expired
 * surveys, the reportings and actions; its add-new card opens the new reporting's choice, where the
 * profile's company is preset, its valid types are listed, and tapping one stores the reporting.
 */
@RunWith(AppRunner.class)
public class AuditDashboardScreenTest {

    private HrPortalStandIn portal;
    private HrPortalModules modules;

    /**
     * Both HAU audit modules are licensed. The incident module is what puts the add-new card at
     * the head of the clickable list, so its first child is that card.
     */
    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        modules = new HrPortalModules().install(portal);
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HAU_auispe, "2099-12-31");
        portal.licenseModule("mrossi", HRMobile.Module.HAU_auinci, "2099-12-31");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * An ISO 8601 date offset from today; for example day(-1) is yesterday and day(30) is thirty
     * days ahead.
     */
    private static String day(int fromToday) {
        return HRDate.today().addDays(fromToday).toISO8601();
    }

    /**
     * A RecyclerView under Robolectric has no child views until it is measured and laid out.
     * measure(0, 0) passes unspecified specs, and the 1000 by 1000 layout gives room for the first
     * rows so getChildAt works.
     */
    private static RecyclerView list(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId).findViewById(R.id.hr_empty_supported_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * Returns -1 while no adapter is set, so a list that has not loaded yet is told apart from an
     * empty one.
     */
    private static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId).findViewById(R.id.hr_empty_supported_list);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Runs raw SQL on the local database and returns getValue(0, "") of the result. A failed
     * select fails the test with its error text, and the select is closed before returning.
     */
    private static String value(String sql) {
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(sql);
        errorInfo info = new errorInfo();
        assertTrue(info.toString(), select.select(info));
        String result = select.getValue(0, "");
        select.close(info);
        return result;
    }

    @Test
    public void downloadedAuditDataIsListedAndANewReportingTakesADownloadedType() throws Exception {
        // The audit company is C1, the same company as the profile, and the reporting choice is
        // expected to preset it.
        modules.setAuditCompany("C1");
        // T1 is valid from yesterday to thirty days ahead, while T0 ended yesterday. Only T1 is
        // expected among the valid types, hence the count of 1 further down.
        modules.addAuditRow("reporting_types", new JSONObject().put("company_id", "C1").put("reporting_type_id", "T1")
                .put("description", "Broken equipment").put("start_date", day(-1)).put("end_date", day(30)));
        modules.addAuditRow("reporting_types", new JSONObject().put("company_id", "C1").put("reporting_type_id", "T0")
                .put("description", "Expired type").put("start_date", "2000-01-01").put("end_date", day(-1)));
        // S-OLD expired yesterday and S-OPEN expires in five days. The dashboard lists expired
        // surveys, so only S-OLD is expected.
        modules.addAuditRow("surveys", new JSONObject().put("survey_id", "S-OLD").put("survey_date", day(-10))
                .put("expiry_date", day(-1)).put("description", "Survey S-OLD"));
        modules.addAuditRow("surveys", new JSONObject().put("survey_id", "S-OPEN").put("survey_date", day(-10))
                .put("expiry_date", day(5)).put("description", "Survey S-OPEN"));
        // R1 is an existing reporting. The final query leaves it out, so it finds only the row the
        // test creates.
        modules.addAuditRow("reportings", new JSONObject().put("row_uid", "R1").put("reporting_date", day(0))
                .put("description", "Broken stair").put("priority", 3));
        modules.addAuditRow("actions", new JSONObject().put("action_id", "A1").put("action_date", day(0)).put("description", "Fix the stair"));

        ScreenSteps.login(portal.getUrl());
        // The audit choice must be enabled in the app model after login, or the screen built below
        // would not be reachable from the menu.
        assertTrue(AppConfiguration.getModel().getChoice(MenuChoiceDefinitions.AUDIT).isEnabled());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZAuditActivity.class)
                .putExtra(ModelChoice.EXTRA_CHOICE_CODE, MenuChoiceDefinitions.AUDIT);
        ZAuditActivity screen = Robolectric.buildActivity(ZAuditActivity.class, intent).setup().get();

        // the expired survey; the add-new card, the reporting and the action
        waitFor(() -> count(screen, R.id.surveys_list_view) == 1 && count(screen, R.id.clickable_items_list_view) == 3);
        // The list is laid out so its first child exists before its text is read.
        RecyclerView surveys = list(screen, R.id.surveys_list_view);
        assertEquals("Survey S-OLD", ((TextView) surveys.getChildAt(0).findViewById(R.id.item_description)).getText().toString());
        // no empty message beside the listed items
        for (int id : new int[]{R.id.surveys_empty_message, R.id.clickable_items_empty_message})
            assertEquals("", ((TextView) screen.findViewById(id)).getText().toString());
        // Each list's own empty message view must be GONE while the list has items.
        for (int listId : new int[]{R.id.surveys_list_view, R.id.clickable_items_list_view})
            assertEquals(View.GONE, screen.findViewById(listId).findViewById(R.id.hr_empty_supported_list_message).getVisibility());

        // Child 0 of the clickable list is the add-new card, because the incident module is
        // licensed; clicking it shows the reporting type choice.
        list(screen, R.id.clickable_items_list_view).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The choice is a fragment found by its tag. Its list is laid out by hand below for the
        // same reason as in list.
        ZAuditReportingTypeFragment choice = (ZAuditReportingTypeFragment) screen.getSupportFragmentManager().findFragmentByTag("auditReportingTypeFragment");
        RecyclerView types = choice.getView().findViewById(R.id.reporting_type_items_list);
        types.measure(0, 0);
        types.layout(0, 0, 1000, 1000);
        // 1 = T1 alone; the expired T0 is left out.
        assertEquals(1, types.getAdapter().getItemCount());
        types.getChildAt(0).performClick();
        // The type choice fragment being removed is the sign that tapping T1 has finished.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("auditReportingTypeFragment") == null);

        // SQLite's || concatenates strings, so the new reporting of user 42 must hold company C1
        // and type T1 as "C1|T1".
        assertEquals("C1|T1", value("select company_id || '|' || type_id from hau_reportings where user_id = 42 and row_uid <> 'R1'"));
    }
}
