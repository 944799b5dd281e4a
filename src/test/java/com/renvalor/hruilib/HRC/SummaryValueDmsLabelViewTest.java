/*
 * Drives a SummaryValueDmsLabelView through one attachment's life. A user is stored and logged in,
 * and a known DMS entry that is not on the device is created and loaded. Showing that entry in the
 * view must put it in the download queue. The test then stores the document as the DMS web service
 * download does and broadcasts the end of the dequeue with the document's id. It polls the main
 * looper until the view's attachment-change listener fires with the same IZDms instance, which
 * must now have a valid file.
 */
package com.renvalor.hruilib.HRC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commoninterfaces.authentication.IUserCredentials;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.services.DmsQueueService;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hruilib.HRC.views.SummaryValueDmsLabelView;
import com.renvalor.hruilib.R;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.app.ZPrefsContext;
import com.renvalor.zobjects.dms.ZDms;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

/**
 * The attachment label of a communication request: a document not on the device is queued for
 * download when shown, and once the DMS queue reports it downloaded (END_DEQUEUE_DMS) the label
 * reloads it and tells its listener.
 */
@RunWith(AppRunner.class)
public class SummaryValueDmsLabelViewTest {

    @Test
    public void missingDocumentIsQueuedAndReloadedWhenDownloaded() throws Exception {
        errorInfo ec = new errorInfo();
        HRUser user = new HRUser();
        user.setUserId(42);
        user.setUserName("mrossi");
        // The same user name is stored here, set as the site username in the prefs, and given as
        // the logged user, because the queue check below asks isInQueue for that name; ec gathers
        // any failure of the setup.
        assertTrue(user.doReplace(ec));
        ZPrefsContext.get().setSiteUsername("mrossi");
        HRAppBasket.get().setLoggedUser(new IUserCredentials() {
            public String getUsername() { return "mrossi"; }
            public String getPassword() { return ""; }
            public String getDomain() { return ""; }
            public boolean isOk() { return true; }
        }, ec);
        // a known document, outside the download range: not on the device, not queued
        assertTrue(new DmsDao().createKnownDmsEntry(41, "Signed request", "", 0, new HRDateTime(2000, 1, 1, 0, 0, 0), "", false, ec));
        // Loads entry 41 for user 42, the id given above; the false assertion shows the queue
        // state comes from the view and not from this setup.
        IZDms dms = ZDms.load(41, 42, false, ec);
        assertFalse(dms.isInQueue("mrossi"));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SummaryValueDmsLabelView view = new SummaryValueDmsLabelView(activity);
        activity.setContentView(view);
        // A one-element array lets the lambda record the IZDms it receives; it stays null until
        // the listener runs, and that ends the polling loop below.
        IZDms[] changed = new IZDms[1];
        view.setOnAttachmentChangeListener(d -> changed[0] = d);
        view.setAttachment(dms);

        assertEquals("Signed request", ((TextView) view.findViewById(R.id.dms_title)).getText().toString());
        // Reloaded from the store instead of asking dms, so the assertion sees the queue state
        // that setAttachment saved.
        assertTrue(ZDms.load(41, 42, false, ec).isInQueue("mrossi"));

        // the DMS queue stores the document and reports it
        new DmsDao().processWebServiceDownload_HRWS_ERM_GetDmsDocs(new JSONArray().put(new JSONObject()
                .put(DmsDao.JSON_id_DOWNLOAD, 41).put(DmsDao.JSON_ok, true).put(DmsDao.JSON_file_ext, "pdf")
                .put(DmsDao.JSON_encoded_payload, Base64.encodeToString("%PDF-1.4".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))), "dms", ec);
        // ec is shared with every earlier call, so this also catches a failure left by the setup.
        assertTrue(ec.toString(), ec.isAllOk());
        // The broadcast lists 41 as the only downloaded id, matching the entry the view shows.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(DmsQueueService.END_DEQUEUE_ACTION)
                .putExtra(DmsQueueService.DOWNLOADED_DOCUMENTS_IDS, new int[]{41}));
        // Polls for at most 200 rounds of 25 ms, about 5 seconds, idling the main looper each
        // round so posted work runs; it stops as soon as the listener has fired.
        for (int i = 0; i < 200 && changed[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // assertSame, not assertEquals: the listener receives the very instance given to
        // setAttachment, so dms itself must now hold the file.
        assertSame(dms, changed[0]);
        assertTrue(dms.hasValidFile());
    }
}
