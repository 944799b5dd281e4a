package com.renvalor.hruilib.hrbase.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;

import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * The biometric prompt at login needs the device's sensor, the user's consent and both saved
 * credentials, and no demo site; the offer to save them needs no password and no consent given yet.
 */
@RunWith(AppRunner.class)
public class BiometricAvailabilityTest {

    @Test
    public void promptNeedsSensorConsentAndSavedCredentials() {
        Context context = RuntimeEnvironment.getApplication();
        BiometricFeatureHelper helper = BiometricFeatureHelper.getInstance();
        ZPrefsContext.get().setSiteUrl("http://127.0.0.1/site");
        ZPrefsContext.get().setSiteUsername("mrossi");
        // An empty password counts as none saved: with consent not yet given, the offer to save is
        // made and the login prompt is not.
        ZPrefsContext.get().setSitePassword("");
        helper.setBiometricEnabledByUser(false);
        assertTrue(helper.canUserEnableBiometric(context));
        assertTrue(helper.shouldAskForBiometricAuthenticationSaveOption(context));
        assertFalse(helper.shouldLoginAskForBiometricAuthentication(context));

        helper.setBiometricEnabledByUser(true);
        assertFalse("no saved password", helper.shouldLoginAskForBiometricAuthentication(context));
        ZPrefsContext.get().setSitePassword("secret");
        assertTrue(helper.shouldLoginAskForBiometricAuthentication(context));
        // With consent given and a password saved, the offer to save is no longer made.
        assertFalse(helper.shouldAskForBiometricAuthenticationSaveOption(context));

        // a demo site: no biometric sign-in
        ZPrefsContext.get().setSiteUrl("https://demo.vendor.example/hr");
        assertFalse(helper.shouldLoginAskForBiometricAuthentication(context));
        // The site is put back so that the next check fails on the sensor alone, not on the demo
        // site.
        ZPrefsContext.get().setSiteUrl("http://127.0.0.1/site");

        // biometrics removed in the OS settings
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        assertFalse(helper.shouldLoginAskForBiometricAuthentication(context));
        // The OS state is reported on its own, while the user's consent is still set to true.
        assertTrue(helper.isBiometricTurnedOffByOS(context));
    }
}
