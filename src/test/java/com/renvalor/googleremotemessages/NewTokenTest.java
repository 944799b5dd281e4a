package com.renvalor.googleremotemessages;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrprotobuf.erm.HrWsErmSendNotifyToken;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HomeDashboardActivity;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

/**
 * A new token handed to the messaging service is registered with the portal: with the ERM web app
 * enabled (feature ermNotifyTokenV2) through usws_fwbmosetnotifytoken2, otherwise through the older
 * usws_fwbmosetnotifytoken; the stored registration status becomes "registered".
 */
@RunWith(AppRunner.class)
public class NewTokenTest {

    /**
     * Created before and closed after every test, so registrations from one test never show up in
     * another.
     */
    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.setPortalInfo(1234, "LIC-9");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Returns the intent the login screen starts next; the logout test builds its home screen from
     * it.
     */
    private Intent login() throws Exception {
        return ScreenSteps.login(portal.getUrl());
    }

    private Map.Entry<String, String> registerNewToken(String token) throws Exception {
        Robolectric.buildService(RemoteMessagesService.class).create().get().onNewToken(token);
        waitFor(() -> portal.getNotifyTokens().containsValue(token)
                && ZPrefsContext.get().getNotifyTokenRegistrationStatus() == ZPrefsContext.NOTIFY_TOKEN_REGISTRATION_STATUS_REGISTERED);
        return portal.getNotifyTokens().entrySet().iterator().next();
    }

    @Test
    public void newTokenIsRegisteredThroughTheV2Call() throws Exception {
        // Licensed before login, with an expiry well past the run, so the signed-in user holds the
        // module when the token is sent.
        portal.licenseModule("mrossi", HRMobile.Module.ERM_company_communications, "2099-12-31");
        login();
        Map.Entry<String, String> registered = registerNewToken("fcm-token-1");
        byte[] operation = portal.getNotifyTokenOperation(registered.getKey());
        assertNotNull(operation);
        assertEquals("fcm-token-1", HrWsErmSendNotifyToken.SendNotifyTokenParameter.parseFrom(operation).getNotifyToken());
    }

    @Test
    public void withoutTheErmWebAppTheOlderCallRegistersIt() throws Exception {
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        login();
        Map.Entry<String, String> registered = registerNewToken("fcm-token-2");
        // No operation bytes stored for the key is how registration through the older call shows
        // here.
        assertNull(portal.getNotifyTokenOperation(registered.getKey()));
    }

    @Test
    public void logoutUnregistersTheToken() throws Exception {
        portal.licenseModule("mrossi", HRMobile.Module.ERM_company_communications, "2099-12-31");
        Intent start = login();
        String device = registerNewToken("fcm-token-3").getKey();
        // setup() takes the activity through create, start and resume, using the intent the login
        // screen started.
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class, start).setup().get();
        Menu menu = home.getNavigationViewMenu();
        // Menu items are filled in asynchronously, so the logout item must exist before it is
        // tapped.
        waitFor(() -> menu.findItem(R.id.logout) != null);
        assertTrue(menu.performIdentifierAction(R.id.logout, 0));
        waitFor(() -> "".equals(portal.getNotifyTokens().get(device))
                && ZPrefsContext.get().getNotifyTokenRegistrationStatus() == ZPrefsContext.NOTIFY_TOKEN_REGISTRATION_STATUS_PENDING);
    }
}
