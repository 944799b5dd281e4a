/*
 * Checks how the site's nochatbot.txt switches the virtual assistant on and off. Each test runs
 * UserInfoDownloadUnit against a portal with one user and reads the flag from HRPrefsContext.
 * SupportHost hosts InfoListFragment, and the entry helper finds the assistant row by its text. A
 * click on that row reaches SupportHost.onInfoItemSelected, which starts VirtualAssistantActivity,
 * whose WebView must load getVirtualAssistantUrl. Then the portal serves nochatbot.txt, the
 * download is run again, and the flag and the row are gone.
 */
package com.renvalor.hruilib.apps.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hrobjects.downloadws.units.UserInfoDownloadUnit;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.fragments.appinfo.InfoListFragment;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The virtual assistant: the user info download probes the site's nochatbot.txt (absent: the
 * assistant is on), the support list then offers it, and its entry opens the assistant's page in
 * the web viewer. The support list has no host screen in the app: the test hosts it as its
 * listener interface asks.
 */
@RunWith(AppRunner.class)
public class VirtualAssistantTest {

    /** Host of the support list: opens the assistant for its entry. */
    public static class SupportHost extends FragmentActivity implements InfoListFragment.OnInfoItemSelectedListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The frame gets a generated id because the fragment transaction places the fragment
            // by its container id; commitNow adds it at once, so the list exists when setup()
            // returns.
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), InfoListFragment.newInstance()).commitNow();
        }

        @Override
        public void onInfoItemSelected(int infoItemType) {
            // Only the virtual assistant entry starts a screen; every other entry type does
            // nothing here.
            if (infoItemType == InfoListFragment.SUPPORT_ENTRY_APP_VIRTUAL_ASSISTANT)
                startActivity(VirtualAssistantActivity.getIntent(this));
        }
    }

    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        // The portal has one user and subject, and serves no nochatbot.txt until the test adds
        // that page.
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
        ZPrefsContext.get().SaveSiteDataToSP();
        // A local HRUser with the portal user's id and username is stored through doReplace before
        // any download runs.
        HRUser user = new HRUser();
        user.setUserId(42);
        user.setUserName("mrossi");
        errorInfo info = new errorInfo();
        assertTrue(info.toString(), user.doReplace(info));
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Runs UserInfoDownloadUnit synchronously; any error reported in errorInfo fails the test with
     * its text.
     */
    private static void downloadUserInfo() {
        errorInfo info = new errorInfo();
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(), new UserInfoDownloadUnit(), null, info);
        assertTrue(info.toString(), info.isAllOk());
    }

    /** The row of the support list showing the text, or null. */
    private static View entry(SupportHost host, int text) {
        RecyclerView list = host.findViewById(R.id.support_entry_list);
        // Measuring and laying out the list at a fixed 1000 by 2000 makes the RecyclerView create
        // its rows; only rows that fit in that area are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.entry_text_id);
            // contentEquals compares the resource string with the row's CharSequence text without
            // turning it into a String.
            if (host.getString(text).contentEquals(row.getText()))
                return list.getChildAt(i);
        }
        // No row shows the text: the final check relies on this null when the assistant is off.
        return null;
    }

    @Test
    public void probeEnablesTheAssistantWhoseEntryOpensItsPage() {
        // The portal has no nochatbot.txt at this point, so the download leaves the assistant
        // enabled.
        downloadUserInfo();
        assertTrue(HRPrefsContext.get().isVirtualAssistantEnabled());

        SupportHost host = Robolectric.buildActivity(SupportHost.class).setup().get();
        View assistant = entry(host, R.string.support_virtual_assistant);
        assertNotNull(assistant);
        assistant.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(VirtualAssistantActivity.class.getName(), opened.getComponent().getClassName());

        // The activity is only created and started; the idle then runs the page load it posted.
        VirtualAssistantActivity activity = Robolectric.buildActivity(VirtualAssistantActivity.class, opened).create().start().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = activity.findViewById(R.id.html_content_view);
        assertEquals(HRPrefsContext.get().getVirtualAssistantUrl(activity, new errorInfo()), shadowOf(page).getLastLoadedUrl());
        // The loaded address lies under the portal's own URL.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(portal.getUrl() + "/"));

        // the marker file on the site switches the assistant off: the list no longer offers it
        portal.page("/nochatbot.txt", exchange -> {
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write('x');
            exchange.close();
        });
        downloadUserInfo();
        assertFalse(HRPrefsContext.get().isVirtualAssistantEnabled());
        // A new host is built because the first one's list was filled while the assistant was
        // still on.
        assertEquals(null, entry(Robolectric.buildActivity(SupportHost.class).setup().get(), R.string.support_virtual_assistant));
    }
}
