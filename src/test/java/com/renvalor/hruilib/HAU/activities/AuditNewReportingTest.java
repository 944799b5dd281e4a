package com.renvalor.hruilib.HAU.activities;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HAU.HRUserConfigHAU;
import com.renvalor.hrobjects.HRCompany;
import com.renvalor.hrobjects.appmodel.ModelChoice;
import com.renvalor.hruilib.HAU.fragments.ZAuditReportingTypeFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/**
 * The add-new card of the audit dashboard opens the choice of the new reporting's company and
 * type (ZAuditReportingTypeFragment): the company of the user's HAU profile is preset, its valid
 * types are listed, and tapping one stores the new reporting and returns to the dashboard.
 */
@RunWith(AppRunner.class)
public class AuditNewReportingTest {

    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.HAU_auinci, "2099-12-31");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void login() throws Exception {
        ScreenSteps.login(portal.getUrl());
    }

    private static void execute(String sql) {
        errorInfo info = new errorInfo();
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString(sql);
        stmt.executeUpdateDelete(info);
        assertTrue(info.toString(), info.isAllOk());
    }

    private static String value(String sql) {
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(sql);
        errorInfo info = new errorInfo();
        assertTrue(info.toString(), select.select(info));
        String result = select.getValue(0, "");
        select.close(info);
        return result;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void addNewCardStoresAReportingOfTheChosenType() throws Exception {
        login();
        // the user's HAU profile (default company C1) and reporting types, as stored on the device
        errorInfo info = new errorInfo();
        HRUserConfigHAU config = new HRUserConfigHAU();
        config.fromWebServiceValues(new JSONObject().put("user_id", 42).put("company_id", "C1"));
        assertTrue(config.doReplace(info));
        HRCompany company = new HRCompany();
        company.setCompany_id("C1");
        company.setDescription("Acme");
        assertTrue(company.doReplace(info));
        int yesterday = HRDate.today().addDays(-1).toDbField();
        execute("insert into hau_reporting_types(user_id, company_id, reporting_type_id, description, start_date, end_date) values"
                + "(42, 'C1', 'T1', 'Broken equipment', " + yesterday + ", " + HRDate.today().addDays(30).toDbField() + "),"
                + "(42, 'C1', 'T0', 'Expired type', 0, " + yesterday + ")");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZAuditActivity.class)
                .putExtra(ModelChoice.EXTRA_CHOICE_CODE, MenuChoiceDefinitions.AUDIT);
        ZAuditActivity screen = Robolectric.buildActivity(ZAuditActivity.class, intent).setup().get();
        waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.clickable_items_list_view).findViewById(R.id.hr_empty_supported_list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        RecyclerView cards = laidOut(screen.findViewById(R.id.clickable_items_list_view).findViewById(R.id.hr_empty_supported_list));
        cards.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ZAuditReportingTypeFragment choice = (ZAuditReportingTypeFragment) screen.getSupportFragmentManager().findFragmentByTag("auditReportingTypeFragment");
        RecyclerView types = laidOut(choice.getView().findViewById(R.id.reporting_type_items_list));
        assertEquals(1, types.getAdapter().getItemCount());
        types.getChildAt(0).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("auditReportingTypeFragment") == null);

        assertEquals("C1|T1", value("select company_id || '|' || type_id from hau_reportings where user_id = 42"));
    }
}
