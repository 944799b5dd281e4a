/*
 * Feeds a HAU configuration download job through ConfigTablesProcessorHAU and checks how the
 * incident module's configuration resolves before and after. User 7 holds an AUINCI licence row
 * from the start. Even so, no incident configuration resolves until the job's user profile is
 * processed and the user is logged in. After that, the downloaded upload capacity can be read back
 * from the configuration.
 */
package com.renvalor.hrobjects.HAU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadJob;
import com.renvalor.downloadmanagerinterfaces.downloadunit.IDownloadJob;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HRUserModule;
import com.renvalor.hrobjects.downloadws.processors.HAU.ConfigTablesProcessorHAU;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The HAU configuration download stores the user's profile and upload limits; the incident
 * module's configuration then resolves for the licensed user and reads them.
 */
@RunWith(AppRunner.class)
public class HauConfigDownloadTest {

    @Test
    public void downloadedConfigEnablesTheIncidentModule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        errorInfo info = new errorInfo();
        HRUser user = new HRUser();
        user.setUserId(7);
        user.setUserName("mrossi");
        assertTrue(user.doReplace(info));
        ZPrefsContext.get().setSiteUsername("mrossi");
        HRUserModule row = new HRUserModule();
        row.setUserId(7);
        row.setModuleId("AUINCI");
        row.setLicenseStatus(1);
        row.setExpirationDate(HRDate.today().addDays(30));
        assertTrue(row.doReplace(info));
        // The licence row alone is not enough: before the download, no incident configuration
        // resolves.
        assertNull(HRModuleConfigHAU.resolveModuleForIncident());

        // The job is flagged as having changes, and its payload is a user_profile for user 7 with
        // a max_upload_capacity of 3000.
        IDownloadJob job = new DownloadJob.Builder(false).ofName("GetConfigHAUJob").build().setHasChanges(true);
        job.writePayload(context, new JSONObject().put("user_profile",
                new JSONObject().put("user_id", 7).put("max_upload_capacity", 3000)));
        new ConfigTablesProcessorHAU().processJobs(context, Collections.singletonList(job), null, info);
        assertTrue(info.toString(), info.isAllOk());

        // The user is logged in only after processing, and the lookup below then finds the
        // configuration.
        HRAppBasket.get().setLoggedUser(new IUserCredentials() {
            public String getUsername() { return "mrossi"; }
            public String getPassword() { return ""; }
            public String getDomain() { return ""; }
            public boolean isOk() { return true; }
        }, info);
        HRModuleConfigHAU config = HRModuleConfigHAU.resolveModuleForIncident();
        assertNotNull(config);
        assertTrue(config.checkValidUserConfig(new errorInfo()));
        // The raw user value keeps the downloaded 3000; 0 is the default only when the value is
        // absent.
        assertEquals(3000, config.getUserValueLong("max_upload_capacity", 0));
        // attachments go through the DMS upload queue (hau_send_attachments_service): no packet limit
        assertEquals(-1, config.getMaxUploadCapacity());
        // No inspection configuration resolves for this user.
        assertNull(HRModuleConfigHAU.resolveModuleForInsp());
    }
}
