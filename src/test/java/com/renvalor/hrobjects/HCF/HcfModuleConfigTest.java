/*
 * Builds the company-cars module configuration for a freshly stored, licensed user and checks it
 * against that user's stored driver type. configOf writes the user, an HCF licence row and an
 * hcf_user_config row, logs the user in and reads the configuration from the app model. The test
 * compares driver type 2 with driver type 0.
 */
package com.renvalor.hrobjects.HCF;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HRUserModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The company-cars module's configuration of the logged user, as the app model builds it: only a
 * driver (managed or self-service reservation) has a valid configuration; anyone else gets the
 * not-a-driver warning.
 */
@RunWith(AppRunner.class)
public class HcfModuleConfigTest {

    /**
     * Runs one update statement and fails the test on any error it reports.
     */
    private static void execute(String sql) {
        errorInfo info = new errorInfo();
        DbStatement stmt = DbSelector.get().createStatement();
        stmt.setSqlString(sql);
        stmt.executeUpdateDelete(info);
        assertTrue(info.toString(), info.isAllOk());
    }

    private static HRModuleConfigHCF configOf(int userId, String userName, int driverType) {
        errorInfo info = new errorInfo();
        HRUser user = new HRUser();
        user.setUserId(userId);
        user.setUserName(userName);
        assertTrue(user.doReplace(info));
        HRUserModule row = new HRUserModule();
        row.setUserId(userId);
        row.setModuleId(HRMobile.Module.HCF);
        row.setLicenseStatus(1);
        row.setExpirationDate(HRDate.today().addDays(30));
        assertTrue(row.doReplace(info));
        // The driver type goes straight into hcf_user_config for this user; both values are ints,
        // concatenated into the SQL text.
        execute("insert or replace into hcf_user_config(user_id, driver_type) values(" + userId + ", " + driverType + ")");
        // The site username and the logged user both switch to this user, so the configuration
        // read below belongs to the latest call.
        ZPrefsContext.get().setSiteUsername(userName);
        HRAppBasket.get().setLoggedUser(new IUserCredentials() {
            public String getUsername() { return userName; }
            public String getPassword() { return ""; }
            public String getDomain() { return ""; }
            public boolean isOk() { return true; }
        }, info);
        return (HRModuleConfigHCF) AppConfiguration.getModel().getModule(HRMobile.Module.HCF).getModuleConfig();
    }

    @Test
    public void onlyADriverHasAValidConfiguration() {
        errorInfo info = new errorInfo();
        // The same info is reused for both users. It holds no warning after the driver passes, so
        // the warning checked at the end comes from user 8's check.
        assertTrue(configOf(7, "driver", 2).checkValidUserConfig(info));
        assertFalse(info.hasWarnings());

        assertFalse(configOf(8, "walker", 0).checkValidUserConfig(info));
        assertTrue(info.hasWarnings());
    }
}
