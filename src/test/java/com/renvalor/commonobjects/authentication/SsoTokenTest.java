/*
 * Builds the SSO credential of this device, first without a public key and then with the first
 * public key that SSOManager holds, and hands the resulting password to
 * HrPortalAccount.checkSsoToken, which returns the decoded JSON payload or null. SSOManager must
 * be initialized before its key is read, and setPublicKey must come before getPassword.
 */
package com.renvalor.commonobjects.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.teststubs.hrportal.HrPortalAccount;
import com.renvalor.zobjects.app.SSOManager;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The SSO token of UserCredentialsSSO, encrypted with the public key the app ships, checked by
 * the portal stand-in that holds the private half.
 */
@RunWith(AppRunner.class)
public class SsoTokenTest {

    @Test
    public void tokenWithTheShippedKeyChecksOnThePortal() throws Exception {
        SSOManager.get().initialize(RuntimeEnvironment.getApplication());
        UserCredentialsSSO credentials = new UserCredentialsSSO();
        credentials.setDeviceId(ZPrefsContext.get().getDeviceId());
        // isOk stays false until a public key is set, even with the device id in place.
        assertFalse("no key, no token", credentials.isOk());

        credentials.setPublicKey(SSOManager.get().getFirstPublicKey());
        String token = credentials.getPassword();
        assertTrue(credentials.isOk());
        JSONObject payload = HrPortalAccount.checkSsoToken(token);
        assertNotNull(token, payload);
        assertEquals(ZPrefsContext.get().getDeviceId(), payload.getString("DeviceID"));
        assertTrue(payload.getString("RequestTS").endsWith("Z"));

        // a payload changed after the encryption does not check
        String forged = Base64.encodeToString(payload.put("DeviceID", "other").toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + token.substring(token.lastIndexOf('.'));
        // The forged token joins a re-encoded payload with a changed DeviceID to the real token's
        // tail from its last dot on, so only the payload differs from what was issued, and the
        // check must return null.
        assertNull(HrPortalAccount.checkSsoToken(forged));
    }
}
