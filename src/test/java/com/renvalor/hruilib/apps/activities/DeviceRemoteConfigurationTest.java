/*
 * Checks the configuration link shown as a QR code. The test saves the site URL, environment,
 * username and password in ZPrefsContext and builds DeviceRemoteConfigurationActivity, which must
 * show a QR drawable. It then parses buildConfigurationLink() with the app's configuration parser
 * and compares each field with what was saved. The password comes back empty.
 */
package com.renvalor.hruilib.apps.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.preferences.ConfigParserFactory;
import com.renvalor.zinterfaces.app.IAppConfig;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The smartwatch link: the QR code carries the app's configuration as an evcr: link that the
 * app's own configuration parser reads back (without the password).
 */
@RunWith(AppRunner.class)
public class DeviceRemoteConfigurationTest {

    @Test
    public void qrCodeCarriesTheConfiguration() {
        // A URL with a query string and a username with a space: characters the link must carry
        // through unchanged.
        ZPrefsContext.get().setSiteUrl("https://hr.example.com/portal?x=1&y=2");
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().setSiteUsername("m rossi");
        ZPrefsContext.get().setSitePassword("secret");
        // The site data is saved before the activity is built and before the link is made from it.
        ZPrefsContext.get().SaveSiteDataToSP();

        DeviceRemoteConfigurationActivity activity = Robolectric.buildActivity(DeviceRemoteConfigurationActivity.class).setup().get();
        // The QR code view must have an image once the activity is set up.
        assertNotNull(((ImageView) activity.findViewById(R.id.remote_configuration_qr_code)).getDrawable());

        errorInfo err = new errorInfo();
        IAppConfig config = ConfigParserFactory.getConfigurationParser(RuntimeEnvironment.getApplication())
                .parse(DeviceRemoteConfigurationActivity.buildConfigurationLink(), err);
        assertTrue(err.toString(), config.isValidConfig());
        assertEquals("https://hr.example.com/portal?x=1&y=2", config.getUrl());
        assertEquals("PROD", config.getEnvironment());
        assertEquals("m rossi", config.getUsername());
        // The password does not come back from the link, even though one was saved.
        assertEquals("", config.getPassword());
    }
}
