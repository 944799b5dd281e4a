/*
 * Runs UserInfoDownloadUnit through DownloadManager against an HrPortalStandIn that each test sets
 * up with one user, subject, employee and module, and reads the stored license status straight
 * from the database. The sync level that HRDownloadQueueTask keeps for the unit's job must be
 * above zero after a run and back to zero after doForceResync, and a second run must store the
 * module's new license status.
 */
package com.renvalor.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRDownloadQueueTask;
import com.renvalor.hrobjects.downloadws.units.UserInfoDownloadUnit;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The download manager runs a unit's jobs and hands them to the processor the unit names; the
 * download task keeps its sync level until a forced resync, after which the unit runs again.
 */
@RunWith(AppRunner.class)
public class DownloadManagerTest {

    /**
     * Created before each test and closed after it, so every test starts from a portal of its own.
     */
    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.addModule("mrossi", "AP010");
        // The app's site settings point at the portal's URL with the credentials of the user added
        // above, so the unit signs in as that user.
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private static int syncLevel() {
        // Reads the level of the unit's job for the test user, with an error holder of its own
        // that is not checked.
        return HRDownloadQueueTask.getSyncLevel("mrossi", UserInfoDownloadUnit.GET_USER_INFO_JOB_NAME, new errorInfo());
    }

    @Test
    public void userInfoUnitStoresRowsAndForcedResyncRunsItAgain() {
        errorInfo info = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new UserInfoDownloadUnit(), null, info);
        assertTrue(info.toString(), info.isAllOk());
        assertEquals("2", value("select license_status from user_modules where user_id = 42 and module_id = 'AP010'"));
        assertTrue(syncLevel() > 0);

        HRDownloadQueueTask.doForceResync("mrossi", info);
        assertEquals(0, syncLevel());

        // the site licenses the module: the unit runs again and the processor stores the change
        portal.licenseModule("mrossi", "AP010", "2099-12-31");
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new UserInfoDownloadUnit(), null, info);
        assertTrue(info.toString(), info.isAllOk());
        // The change from 2 to 1 shows that the second run rewrote the row instead of keeping the
        // first result.
        assertEquals("1", value("select license_status from user_modules where user_id = 42 and module_id = 'AP010'"));
        assertTrue(syncLevel() > 0);
    }

    private static String value(String sql) {
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(sql);
        errorInfo info = new errorInfo();
        assertTrue(sql, select.select(info));
        // Reads the first value of the result, with an empty string when there is none.
        String v = select.getValue(0, "");
        select.close(info);
        return v;
    }
}
