/*
 * Feeds configuration links to HRFirstTimeConfigActivity the way the device's scanner and file
 * picker would, by answering their started intents with receiveResult. It then checks
 * ZPrefsContext, the screen started next and the requests logged by HrPortalStandIn. A QR result
 * holding a valid link stores the site, environment and user, checks the user on the portal and
 * leads to LoginActivity. A file whose text is not such a link shows an error toast, starts
 * nothing and sends no request.
 */
package com.renvalor.hruilib.preferences;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * First-time configuration imported from a QR code and from a file (evcr: configuration links),
 * checked against the HR portal stand-in; the scanner and the file picker are the device's, their
 * results arrive as activity results.
 */
@RunWith(AppRunner.class)
public class ConfigImportTest {

    /**
     * Created before and closed after every test, so getRequests() holds only that test's calls.
     */
    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private static HRFirstTimeConfigActivity open() {
        HRFirstTimeConfigActivity activity = Robolectric.buildActivity(HRFirstTimeConfigActivity.class).setup().get();
        // Drains every start recorded while the screen was created, so the first start a test
        // reads is the one its own click causes.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the onboarding of the version's changes, shown over the configuration
        }
        return activity;
    }

    /** The intent opens the screen, directly or after the onboarding that carries it. */
    private static boolean leadsTo(Intent intent, Class<?> screen) {
        if (intent == null)
            return false;
        if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName()))
            return true;
        // Each extra that is itself an Intent is searched recursively, so a target carried inside
        // an onboarding intent is found at any depth.
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                if (intent.getExtras().get(key) instanceof Intent && leadsTo((Intent) intent.getExtras().get(key), screen))
                    return true;
        return false;
    }

    @Test
    public void qrCodeConfiguresTheSiteAndTheUser() throws Exception {
        HRFirstTimeConfigActivity activity = open();
        activity.findViewById(R.id.doImportFromQR).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        // The portal URL is percent-encoded with Uri.encode so its own ':' and '/' characters stay
        // inside the url parameter. env and user follow as plain parameters.
        String link = "evcr:?url=" + Uri.encode(portal.getUrl()) + "&env=PROD&user=mrossi";
        // Answers the intent started by the scan click as if the scanner had returned the link
        // under SCAN_RESULT.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", link));

        // The user check on the portal finishes off the main thread, so the test polls for the
        // next started screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(leadsTo(shadowOf(activity).getNextStartedActivity(), LoginActivity.class));
        assertEquals(portal.getUrl(), ZPrefsContext.get().getSiteUrl());
        assertEquals("PROD", ZPrefsContext.get().getSiteEnvironment());
        assertEquals("mrossi", ZPrefsContext.get().getSiteUsername());
        // Index 0 shows that the user check is the first request the portal receives.
        assertEquals("usws_fwbmocheckuserauth", portal.getRequests().get(0).servlet);
    }

    @Test
    public void fileWithoutAValidLinkShowsTheErrorAndStays() throws Exception {
        HRFirstTimeConfigActivity activity = open();
        activity.findViewById(R.id.doUseOtherMethod).performClick();
        activity.findViewById(R.id.doImportFromFile).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        Uri file = Uri.parse("content://files/site.cfg");
        // The picked file is served from an in-memory stream registered for its content URI. Its
        // text is bare key=value pairs rather than an evcr: link.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(file, new ByteArrayInputStream("url=http://x&env=PROD".getBytes(StandardCharsets.UTF_8)));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        // Idling the main looper runs the posted handling of the result and its toast before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.configuration_link_not_valid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty request log shows the link was rejected before any contact with the portal.
        assertTrue(portal.getRequests().isEmpty());
    }
}
