package com.renvalor.hrobjects.downloadws.units.HRW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hruilib.R;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The HRW downloads (unit -> client -> portal -> HRwsHRWGetTimecardsParser / HRwsHRWGetReasonsParser) store the
 * timecards and reasons of the employees the user handles.
 */
@RunWith(AppRunner.class)
public class WorkflowDownloadTest {

    private HrPortalStandIn portal;
    private HrPortalHrw hrw;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        // Subject S1 of company C1; the row that login inserts into module_employees uses the same
        // subject and company.
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        // The HRW_user licence that both HRW units in these tests run under.
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        hrw = new HrPortalHrw().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void login() throws Exception {
        // the user's AP100 employee, as the HRW configuration download stores it
        errorInfo info = new errorInfo();
        // The seven placeholders are bound by position in column order: subject company and
        // subject, module code, employee company and employee, is_default 1 and sync_stamp 0.
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString("insert into module_employees(sbj_company_id, subject_id, module_code, company_id, emp_id, is_default, sync_stamp) values(?, ?, ?, ?, ?, ?, ?)");
        stmt.bind("C1", 1, info).bind("S1", 2, info).bind(HRMobile.Module.HRW_user, 3, info).bind("C1", 4, info).bind("E7", 5, info).bind(1, 6, info).bind(0, 7, info);
        stmt.executeUpdateDelete(info);
        assertTrue(info.toString(), info.isAllOk());
        // Runs after the insert, so the row is already there when the test's downloads run.
        ScreenSteps.login(portal.getUrl());
    }

    /**
     * Runs only the timecards unit. The reasons test builds its own unit inline, because this
     * helper cannot run that one.
     */
    private static void download() {
        errorInfo info = new errorInfo();
        HRduHRWGetTimecards unit = new HRduHRWGetTimecards();
        // With the cache ignored, each call inside serverResyncDropsTheRowsNotSentAgain reaches
        // the portal again.
        unit.setIgnoreCache(true);
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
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

    @Test
    public void timecardsOfTheHandledEmployeesAreStored() throws Exception {
        login();
        // Stamp S1 for handled employee E7.
        hrw.addStamp("C1", "E7", 2461000, "S1", 480);
        hrw.addStamp("C1", "E9", 2461000, "S9", 490);   // not an employee of the user: dropped by the script
        // A justification of 60 for E7 with reason FER. It fills both the minutes table and the
        // employee reason description.
        hrw.addJustification("C1", "E7", 2461000, "FER", "Holiday", 60);

        download();

        // One download makes exactly one call to the timecards servlet.
        assertEquals(1, hrw.getReceived(HrPortalHrw.SERVLET_TIMECARDS).size());
        // Only S1 is stored; E9's stamp S9 is absent.
        assertEquals("S1", value("select group_concat(stamp_id) from hrw_attendance_stamps"));
        assertEquals("60", value("select minutes from hrw_attendance_reasons where employee_id = 'E7' and reason_id = 'FER'"));
        assertEquals("Holiday", value("select description from hr_employee_reasons where employee_id = 'E7' and reason_id = 'FER'"));
    }

    @Test
    public void serverResyncDropsTheRowsNotSentAgain() throws Exception {
        login();
        // Two stamps of the same day, S1 and S2, held on the device after the first download.
        hrw.addStamp("C1", "E7", 2461000, "S1", 480);
        hrw.addStamp("C1", "E7", 2461000, "S2", 1020);
        download();

        // a differential chunk keeps what the device holds; a resync replaces it
        hrw.clear();
        // After clear the portal holds only S3, on another day. Because this is a differential
        // download, S1 and S2 stay, which gives "S1,S2,S3".
        hrw.addStamp("C1", "E7", 2461001, "S3", 485);
        download();
        assertEquals("S1,S2,S3", value("select group_concat(stamp_id) from (select stamp_id from hrw_attendance_stamps order by stamp_id)"));

        // With resync on, the download replaces the device's rows with what the portal sends, and
        // the portal still holds only S3.
        hrw.setServerResync(true);
        download();
        assertEquals("S3", value("select group_concat(stamp_id) from hrw_attendance_stamps"));
    }

    @Test
    public void reasonsOfTheHandledEmployeesAreStoredWithTheirDetails() throws Exception {
        login();
        // FER for handled E7 and MAL for E9, so the tables below show where rows of unhandled
        // employees are kept and where they are not.
        hrw.addJustificationReason("C1", "E7", "FER", "Holiday");
        hrw.addJustificationReason("C1", "E9", "MAL", "Sickness");   // not an employee of the user
        // Cause item C01 attached to reason FER, checked in hrw_reason_causes.
        hrw.addCause("FER", "C01", "Family");

        errorInfo info = new errorInfo();
        HRduHRWGetReasons unit = new HRduHRWGetReasons();
        unit.setIgnoreCache(true);
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), unit, null, info);
        assertTrue(info.toString(), info.isAllOk());

        // A reason sent through addJustificationReason is stored with workflow_usage "J".
        assertEquals("J", value("select workflow_usage from hr_employee_reasons where employee_id = 'E7' and reason_id = 'FER'"));
        // Reason infos keep MAL, the reason of employee E9, as well as FER.
        assertEquals("FER,MAL", value("select group_concat(reason_id) from (select reason_id from hr_employee_reason_infos order by reason_id)"));
        // The reason-user rows, by contrast, hold only FER, the handled employee's reason.
        assertEquals("FER", value("select group_concat(reason_id) from hr_employee_reason_users"));
        assertEquals("Family", value("select description from hrw_reason_causes where reason_id = 'FER' and item_id = 'C01'"));
    }
}
