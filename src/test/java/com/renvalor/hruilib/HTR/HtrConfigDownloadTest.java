/*
 * Checks that the HTR configuration download fills the app's module model and tables, and that it
 * drops rows the portal no longer sends. The @Before gives the portal one user with a subject,
 * employee E7 and a PAYIMP licence, and installs the HTR servlets as htr. The first test goes from
 * the home dashboard menu into ExpensesElectronicPaymentsActivity and reads the requests htr
 * received. The second runs HRduHTRGetConfig directly twice, changing the licensed modules and
 * seeding a supplier row between the runs. Both read results back through the value and config
 * helpers.
 */
package com.renvalor.hruilib.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTR;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetConfig;
import com.renvalor.hruilib.HTR.activities.ExpensesElectronicPaymentsActivity;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.hruilib.hrbase.navigationmenu.NavigationMenuItem;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The HTR configuration download: the electronic payments screen runs it before its data, and it
 * stores the user's profile, the employees of the HTR modules he holds, the companies' settings
 * and suppliers; the module employees and suppliers it no longer sends are dropped.
 */
@RunWith(AppRunner.class)
public class HtrConfigDownloadTest {

    private HrPortalStandIn portal;
    private HrPortalStandIn.User user;
    /**
     * The HTR servlets installed on the portal: tests load them with approver flags, company
     * settings and suppliers before a download, then read back the requests they received.
     */
    private HrPortalHtr htr;

    /**
     * The user is added before the setSubject, addEmployee and licenseModule calls that refer to
     * it by username; the returned user is kept so a test can edit its module set directly.
     */
    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        htr = new HrPortalHtr().install(portal);
        user = portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", "PAYIMP", "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        portal.addLanguage("it", "Italiano");
    }

    /**
     * Closes the portal after every test, failed ones included.
     */
    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Runs one select through the app's database selector and returns getValue(0, "") as text, so
     * count(*) queries come back as strings such as "1"; a failed select fails the test with the
     * errorInfo text.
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

    /**
     * Looks the module up in the current AppConfiguration model and casts its module config to
     * HRModuleConfigHTR, so it is only meant for HTR module codes.
     */
    private static HRModuleConfigHTR config(String moduleCode) {
        return (HRModuleConfigHTR) AppConfiguration.getModel().getModule(moduleCode).getModuleConfig();
    }

    @Test
    public void theElectronicPaymentsScreenDownloadsTheConfigurationBeforeItsData() throws Exception {
        htr.setApprover(false, true);
        htr.addCompanyConfig(new JSONObject().put("company_id", "C1").put("mandatory_fields_fat_value", "SUPPLIER_VAT_NUMBER, INVOICE_NUMBER"));
        htr.addSupplier("C1", "SUP1", "Hotel Roma", "IT01234567890", "IT");

        HomeDashboardActivity home = ScreenSteps.home(portal.getUrl());
        // After the home screen alone the module still has no employees, so the employee checked
        // later can only come from the screen's own download.
        assertTrue(config("PAYIMP").getValidEmpIdents().isEmpty());
        // Empties the queue of started activities so the next read returns the activity the menu
        // click starts, not one left over from the home setup.
        shadowOf(home).clearNextStartedActivities();
        assertTrue(home.getNavigationViewMenu().performIdentifierAction(NavigationMenuItem.idOfTag(MenuChoiceDefinitions.HTR_EXPENSE_ELECTRONIC_PAYMENTS), 0));
        Intent choice = shadowOf(home).getNextStartedActivity();
        // setup() runs the screen's lifecycle up to resume, which is where its downloads begin.
        Robolectric.buildActivity(ExpensesElectronicPaymentsActivity.class, choice).setup();

        // the configuration is asked first, then the expense data
        ScreenSteps.waitFor(() -> !htr.getReceived(HrPortalHtr.SERVLET_GET_DATA_EXPENSE).isEmpty());
        // By the time the expense data request has arrived, exactly one configuration request was
        // received.
        assertEquals(1, htr.getReceived(HrPortalHtr.SERVLET_GET_CONFIG).size());
        // E7 is now the employee of the module, read again by its configuration
        assertEquals("E7", config("PAYIMP").getValidEmpIdents().get(0).getEmpId());
        assertTrue(config("PAYIMP").getUserConfig().getIsApproverExpense());
        assertTrue(config("PAYIMP").getCompanyConfig("C1").hasMandatoryInvoiceFieldSupplierVatNumber("FAT"));
        // The supplier given to htr is now a row of the local suppliers_htr table.
        assertEquals("Hotel Roma", value("select description from suppliers_htr where company_id = 'C1' and supplier_id = 'SUP1'"));
    }

    /**
     * Runs HRduHTRGetConfig synchronously through DownloadManager with a null third argument; any
     * error reported in errorInfo fails the test with its text.
     */
    private static void downloadConfig() {
        errorInfo info = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduHTRGetConfig(), null, info);
        assertTrue(info.toString(), info.isAllOk());
    }

    @Test
    public void employeesOfModulesNoLongerHeldAndSuppliersNoLongerSentAreDropped() throws Exception {
        // Signs in through the home screen before the unit is run by hand.
        ScreenSteps.home(portal.getUrl());
        downloadConfig();
        assertEquals("1", value("select count(*) from module_employees where module_code = 'PAYIMP' and emp_id = 'E7'"));

        // the user now holds the travels instead of the electronic payments; a supplier held before
        user.modules.remove("PAYIMP");
        // PAYIMP was removed from the user's modules just above, so the user now holds only TRAVEL
        // among the HTR modules.
        portal.licenseModule("mrossi", "TRAVEL", "2099-12-31");
        errorInfo info = new errorInfo();
        DbStatement stmt = DbSelector.get().createStatement();
        // A supplier that the portal never sends, written straight into the table, so the second
        // download has a stale row to drop.
        stmt.setSqlString("insert into suppliers_htr(company_id, supplier_id, description, sync_stamp) values('C1', 'OLD', 'Gone', 0)");
        stmt.executeUpdateDelete(info);
        assertTrue(info.toString(), info.isAllOk());
        downloadConfig();
        // Only TRAVEL is left among the three module codes: the PAYIMP row of E7 is gone and
        // EXPENSE has none.
        assertEquals("TRAVEL", value("select group_concat(module_code) from module_employees where module_code in ('TRAVEL', 'EXPENSE', 'PAYIMP')"));
        // No supplier was given to htr in this test, so the seeded 'OLD' row must be gone as well.
        assertEquals("0", value("select count(*) from suppliers_htr"));
    }
}
