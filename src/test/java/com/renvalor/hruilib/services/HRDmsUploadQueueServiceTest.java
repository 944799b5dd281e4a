/*
 * Runs HRDmsUploadQueueService directly through onHandleIntent on rows of the HRDmsUploadQueue
 * table, then checks the table, the DMS entries and the broadcasts. In demo mode the single queued
 * task ends with Error status, and the END_DEQUEUE_ACTION broadcast carries an errorInfo with
 * errors. With a reachable portal, a draft DmsDao entry and its payload are queued and uploaded to
 * HrPortalDms. OwnerRow, the IZDmsQueuedLinkDao named in the task, then renumbers the entry with
 * the portal's id, and the task ends as Done.
 */
package com.renvalor.hruilib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.dms.HRDmsUploadQueue;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.teststubs.hrportal.HrPortalDms;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zinterfaces.dms.IZDmsQueuedLinkDao;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The DMS upload queue run by HRDmsUploadQueueService: a queued document is uploaded to the portal
 * and takes the id the portal gives it; demo mode refuses the upload, which leaves the queue as an
 * error, and the end of the run is broadcast.
 */
@RunWith(AppRunner.class)
public class HRDmsUploadQueueServiceTest {

    @Test
    public void demoModeRefusesTheUpload() {
        errorInfo ec = new errorInfo();
        HRDmsUploadQueue task = new HRDmsUploadQueue();
        task.setUserName("anna");
        task.setWebApp(HRWebApplication.HAU);
        task.setTaskStatus(IZTask.TaskStatus.Pending);
        task.setDaoClassName("com.example.Link");
        task.setDaoKey("{\"row\":3}");
        task.setDmsId(-1);
        // Stores the task as Pending so the service run picks it up.
        assertTrue(task.doInsert(ec));
        // Set after the insert, so the demo site matters only to the service run.
        ZPrefsContext.get().setSiteUrl("https://demo.vendor.example/hr");

        final List<Intent> received = new ArrayList<>();
        // Registered before the run so the end broadcast is captured. LocalBroadcastManager
        // delivers on the main looper, which is why the looper is idled after the run.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(HRDmsUploadQueueService.END_DEQUEUE_ACTION));
        HRDmsUploadQueueService service = Robolectric.buildService(HRDmsUploadQueueService.class).create().get();
        // Called directly instead of through startService, so the whole run finishes on this
        // thread before the asserts.
        service.onHandleIntent(new Intent().putExtra(HRDmsUploadQueueService.RUN_IN_FOREGROUND_EXTRA, false));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // false means iterateTasks finds no task left to run, so the errored task is no longer
        // picked up.
        assertFalse(new HRDmsUploadQueue().iterateTasks(new DbIteratorContainer(), ec));
        com.renvalor.dblib.DbSelect select = com.renvalor.dblib.DbSelector.get(com.renvalor.dblib.DbID.Doc).createSelect();
        // Reads the status column straight from the table, because the errored row is not returned
        // by iterateTasks.
        select.setSqlString("select status_value from " + HRDmsUploadQueue.getTableNameSTATIC());
        assertTrue(select.select(ec));
        assertEquals(IZTask.TaskStatus.Error.getCode(), select.getValue(0, -1));
        select.close(ec);
        // Exactly one end broadcast is expected for the run.
        assertEquals(1, received.size());
        errorInfo errors = received.get(0).getParcelableExtra(HRDmsUploadQueueService.DEQUEUE_ERROR_INFO);
        assertTrue(errors.hasErrors());
    }

    /**
     * The row that owns the queued document. The app has no owner of HAU attachments yet, so the
     * test plays it: it hands the new id on to the DMS entry, as HRDmsLinkDao does.
     */
    public static class OwnerRow implements IZDmsQueuedLinkDao {
        /**
         * Static because the instance the service calls is built from the class name stored in the
         * task, not by the test. It keeps the last new id handed in.
         */
        static int newId;
        private int dms_id;
        /**
         * The queue key is the DMS id as text, and getByQueueKey parses it back, so the draft id
         * stored as the task's key restores the row.
         */
        public String getQueueKey() { return String.valueOf(dms_id); }
        public String getQueueClassName() { return OwnerRow.class.getName(); }
        public int getDmsId() { return dms_id; }
        public void setDmsId(int dms_id) { this.dms_id = dms_id; }
        public boolean getByQueueKey(String key, errorInfo err_info) { dms_id = Integer.parseInt(key); return true; }
        /**
         * Records the new id, then lets DmsDao move the local entry from the draft id to the
         * portal's id.
         */
        public void HandleWebServiceIdChange(int old_ws_id, int new_ws_id, errorInfo err_info) {
            newId = new_ws_id;
            new DmsDao().HandleWebServiceIdChange(old_ws_id, new_ws_id, err_info);
        }
        public String getServiceQueueId() { return getQueueKey(); }
        public boolean isServiceQueued() { return false; }
    }

    @Test
    public void queuedDocumentIsUploaded() throws Exception {
        HrPortalStandIn portal = new HrPortalStandIn();
        try {
            portal.addUser("anna", "secret", 7);
            // Makes the portal accept DMS uploads and keep them for getUpload.
            portal.dms.acceptUploads(portal);
            ZPrefsContext.get().setSiteUrl(portal.getUrl());
            ZPrefsContext.get().setSiteEnvironment("PROD");

            // a photo taken on the device: a local draft of the DMS, queued for upload
            errorInfo ec = new errorInfo();
            DmsDao draft = new DmsDao();
            // Creates the draft and gives it a local id, used below as the task's key and as its
            // DMS id.
            assertTrue(ec.toString(), draft.createDraftDmsEntry("photo", "", DmsConfig.get().getDefaultRootType(), "", false, ec));
            byte[] content = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
            assertTrue(ec.toString(), draft.saveDmsPayload(draft.getId(), content, "jpg", ec));
            HRDmsUploadQueue task = new HRDmsUploadQueue();
            task.setUserName("anna");
            // The password is stored in encodeV2 form rather than as plain text.
            task.setPassword(ZPrefsContext.get().encodeV2("secret"));
            task.setWebApp(HRWebApplication.HAU);
            task.setTaskStatus(IZTask.TaskStatus.Pending);
            task.setDaoClassName(OwnerRow.class.getName());
            // Key and DMS id are both the draft id; OwnerRow.getByQueueKey reads the key back as
            // its dms_id.
            task.setDaoKey(String.valueOf(draft.getId()));
            task.setDmsId(draft.getId());
            assertTrue(task.doInsert(ec));

            HRDmsUploadQueueService service = Robolectric.buildService(HRDmsUploadQueueService.class).create().get();
            // The asserts below read only the portal and the database, so no broadcast is awaited
            // and the looper is not idled.
            service.onHandleIntent(new Intent().putExtra(HRDmsUploadQueueService.RUN_IN_FOREGROUND_EXTRA, false));

            // the portal keeps the document under its id, the local entry takes it, the task is done
            JSONObject upload = portal.dms.getUpload(OwnerRow.newId);
            assertEquals(draft.getId(), upload.getInt("dms_id"));
            assertEquals("jpg", upload.getString("ext"));
            // The payload is sent Base64-encoded; decoding it gives back the bytes saved in the
            // draft.
            assertEquals("jpeg bytes", new String(Base64.getDecoder().decode(upload.getString("data")), StandardCharsets.UTF_8));
            DmsDao stored = new DmsDao();
            stored.setId(OwnerRow.newId);
            // The local entry must now be found under the portal's id, which shows the renumbering
            // ran.
            assertTrue(stored.getByPrimaryKey(ec));
            com.renvalor.dblib.DbSelect select = com.renvalor.dblib.DbSelector.get(com.renvalor.dblib.DbID.Doc).createSelect();
            select.setSqlString("select status_value from " + HRDmsUploadQueue.getTableNameSTATIC());
            assertTrue(select.select(ec));
            assertEquals(IZTask.TaskStatus.Done.getCode(), select.getValue(0, -1));
            select.close(ec);
        } finally {
            // Closed in finally because this test starts its own portal instead of using a shared
            // setup.
            portal.close();
        }
    }
}
