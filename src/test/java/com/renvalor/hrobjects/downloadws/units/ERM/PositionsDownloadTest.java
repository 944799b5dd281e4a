package com.renvalor.hrobjects.downloadws.units.ERM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRStampPosition;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HRUserModule;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.teststubs.hrportal.HrPortalErm;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The positions download unit (feature erm_positions_download of the ERM web app) stores the
 * company's stamping positions the portal sends, asked with the unit's check code.
 */
@RunWith(AppRunner.class)
public class PositionsDownloadTest {

    private HrPortalStandIn portal;
    private HrPortalErm erm;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        erm = new HrPortalErm().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    @Test
    public void positionsOfThePortalAreStored() throws Exception {
        erm.addPosition("GATE-A", "Main gate", 45.0, 9.0, 150);
        HRUser user = new HRUser();
        user.setUserId(42);
        user.setUserName("mrossi");
        errorInfo info = new errorInfo();
        assertTrue(user.doReplace(info));
        HRAppBasket.get().setLoggedUser(new IUserCredentials() {
            public String getUsername() { return "mrossi"; }
            public String getPassword() { return "secret"; }
            public String getDomain() { return ""; }
            public boolean isOk() { return true; }
        }, info);
        HRUserModule stamps = new HRUserModule();
        stamps.setUserId(42);
        stamps.setModuleId("AP010");
        stamps.setLicenseStatus(1);
        stamps.setExpirationDate(HRDate.today().addDays(30));
        assertTrue(stamps.doReplace(info));
        assertTrue(AppConfiguration.getModel().getFeature("erm_positions_download").isEnabled());

        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new HRduGetPositionsUnitERM(), null, info);
        assertTrue(info.toString(), info.isAllOk());

        assertEquals("4294967295", erm.getReceived(HrPortalErm.SERVLET_POSITIONS).get(0).get("pCHECKCODE"));
        List<HRStampPosition> positions = HRStampPosition.listAll(info);
        assertEquals(1, positions.size());
        assertEquals("GATE-A", positions.get(0).getId());
        assertEquals(150, positions.get(0).getRadius(), 0.001);
    }
}
