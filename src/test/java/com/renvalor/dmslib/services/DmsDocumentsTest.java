/*
 * Exercises the document store through DmsDao, ZDms and DmsFileCleanup against the app's database
 * and cache folders. Downloads enter through processWebServiceDownload_HRWS_ERM_GetDmsDocs, which
 * takes a JSON array of per-document results shaped as answer builds them, and each stored
 * document is then read back through ZDms or DmsDao.list. The queue test registers an IDmsService
 * of type 7 before building DmsQueueService, listens on the local broadcast manager for the
 * end-of-run intent, and finds that type in it. The last test checks that an HRDmsUploadQueue row
 * marks its linked object as queued only until the task is Done.
 */
package com.renvalor.dmslib.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dmslib.DmsConfig;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.dmslib.DmsFileCleanup;
import com.renvalor.dmslib.interfaces.IDmsService;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.dms.HRDmsUploadQueue;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zinterfaces.dms.IZDmsQueuedLinkDao;
import com.renvalor.zobjects.dms.ZDms;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Documents (DMS): stored encrypted on the keystore key and opened decrypted, the LRU cache trim,
 * the purge of original files, the download queue's END_DEQUEUE_DMS broadcast.
 */
@RunWith(AppRunner.class)
public class DmsDocumentsTest {

    /**
     * Plain-text bytes holding a recognisable word, so the encryption check can search the stored
     * file for that word; the array is 24 bytes long.
     */
    private static final byte[] PDF = "%PDF-1.4 payslip 2024-05".getBytes(StandardCharsets.UTF_8);

    /** a download answer of the portal for one document, as DmsDao reads it */
    private static JSONArray answer(int id, byte[] payload) throws Exception {
        // One element per document: its id, a success flag, the payload in Base64 without line
        // breaks, and the extension that names the stored file, so id 41 with pdf in the dms
        // folder becomes dms/41.pdf.
        return new JSONArray().put(new JSONObject().put(DmsDao.JSON_id_DOWNLOAD, id).put(DmsDao.JSON_ok, true)
                .put(DmsDao.JSON_encoded_payload, Base64.encodeToString(payload, Base64.NO_WRAP))
                .put(DmsDao.JSON_file_ext, "pdf"));
    }

    @Test
    public void downloadedDocumentIsStoredEncryptedAndOpensDecrypted() throws Exception {
        errorInfo ec = new errorInfo();
        // a personal attachment: its entry asks for an encrypted payload
        new ZDms().createKnownDmsEntry(41, null, "", HRDateTime.now(), true, ec);
        // The download is processed after the entry exists, and the dms folder argument gives the
        // path dms/41.pdf under the cache directory that is checked below.
        new DmsDao().processWebServiceDownload_HRWS_ERM_GetDmsDocs(answer(41, PDF), "dms", ec);
        assertTrue(ec.toString(), ec.isAllOk());

        ZDms dms = (ZDms) ZDms.load(41, 1, true, ec);
        assertNotNull(dms);
        File stored = new File(DmsConfig.get().getCacheDir(), "dms/41.pdf");
        byte[] onDisk = FileUtils.readFileToByteArray(stored);
        // ISO-8859-1 maps each byte to one char, so any byte array becomes a searchable string;
        // the plain word must not appear in the stored bytes.
        assertFalse(new String(onDisk, StandardCharsets.ISO_8859_1).contains("payslip"));
        // The recorded size is that of the encrypted file on disk, not that of the 24-byte
        // original.
        assertEquals(onDisk.length, dms.getDocumentSize());

        File opened = dms.getDocumentFile();
        // Opening decrypts into a new file in the temporary directory, while the cached copy stays
        // encrypted.
        assertEquals(DmsConfig.get().getTemporaryDirectory(), opened.getParentFile());
        assertArrayEquals(PDF, FileUtils.readFileToByteArray(opened));
        assertEquals("application/pdf", dms.getMimeType());

        // the decrypted copies are wiped, the encrypted document stays
        DmsFileCleanup.CleanUpTmpFiles();
        // CleanUpTmpFiles removed the decrypted copy, yet checkDocumentAvailable still finds the
        // encrypted document.
        assertFalse(opened.exists());
        assertTrue(dms.checkDocumentAvailable());
    }

    @Test
    public void cacheTrimFreesTheLeastRecentlyUsedDocumentFirst() throws Exception {
        errorInfo ec = new errorInfo();
        // budgets: trim 15%, keep at least 10% of the maximum cache
        long max = DmsConfig.Policy.get().getMaxAllocatableCacheBytes();
        // Worked example: with a maximum of 1,000,000 bytes, the floor is 100,000 and each trim
        // frees 150,000.
        assertEquals(Math.round(max * .10), DmsConfig.Policy.get().getMinAllocatableCacheBytes());
        assertEquals(Math.round(max * .15), DmsConfig.Policy.get().getTrimAllocatableCacheSize());

        // three stored documents of half the maximum each (the rows carry the sizes), used at
        // 10:00, 09:00 (the least recently used) and 11:00
        int[] hours = {10, 9, 11};
        // Each size is one byte over half the maximum, so any two documents exceed it; with a
        // maximum of 1,000,000 each row claims 500,001 bytes, and freeing one such row covers the
        // 150,000-byte trim.
        for (int i = 0; i < 3; i++) {
            DmsDao doc = new DmsDao();
            doc.createKnownDmsEntry(51 + i, "doc", "", 0, HRDateTime.now(), "", false, ec);
            doc.saveDmsPayload(51 + i, PDF, "bin", ec);
            doc.setDocSize(max / 2 + 1);
            // Only the hour differs between rows, so the LRU order from oldest is 52, 51, 53.
            doc.setDocLru(new HRDateTime(2024, 5, 2, hours[i], 0, 0));
            // The size and LRU time are set on the row after the payload is saved, and doReplace
            // writes them over the entry.
            doc.doReplace(ec);
        }
        assertTrue(ec.toString(), ec.isAllOk());

        DmsFileCleanup.Cleanup("", ec);
        assertTrue(ec.toString(), ec.isAllOk());

        // The indexes below assume the rows come back in the order of the ids given; status 2 is
        // what a kept document shows, 0 what a freed one returns to.
        List<DmsDao> docs = DmsDao.list(java.util.Arrays.asList(51, 52, 53), ec);
        assertEquals(2, docs.get(0).getDownloadStatus());   // 10:00 kept
        assertEquals(0, docs.get(1).getDownloadStatus());   // 09:00 freed, back to pending
        // Freeing also deletes the payload file, named from the id and the bin extension used when
        // it was saved.
        assertFalse(new File(DmsConfig.get().getCacheDir(), "dms/52.bin").exists());
        assertEquals(2, docs.get(2).getDownloadStatus());   // 11:00 kept
    }

    @Test
    public void originalFilesArePurgedAfterTenMinutes() throws Exception {
        errorInfo ec = new errorInfo();
        DmsDao fresh = new DmsDao();
        DmsDao old = new DmsDao();
        fresh.saveOriginalPayload(new ByteArrayInputStream(PDF), "jpg", ec);
        old.saveOriginalPayload(new ByteArrayInputStream(PDF), "jpg", ec);
        // The two files are backdated to either side of the ten-minute limit: 540,000 and 660,000
        // ms before now.
        long now = System.currentTimeMillis();
        fresh.getOriginalFile().setLastModified(now - 9 * 60_000L);
        old.getOriginalFile().setLastModified(now - 11 * 60_000L);

        // purgeOriginalFiles is static, so it scans the original files of both DmsDao objects, not
        // those of one.
        DmsDao.purgeOriginalFiles(ec);

        assertTrue(ec.toString(), ec.isAllOk());
        assertTrue(fresh.getOriginalFile().exists());
        assertFalse(old.getOriginalFile().exists());
    }

    @Test
    public void queueRunBroadcastsEndDequeueWithTheDownloadedDocuments() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        errorInfo ec = new errorInfo();
        // Both ids start pending, so the registered service sees pending documents and asks for
        // both.
        new DmsDao().createKnownDmsEntry(61, "doc", "", 0, HRDateTime.now(), "", false, ec);
        new DmsDao().createKnownDmsEntry(62, "doc", "", 0, HRDateTime.now(), "", false, ec);
        // a module's document service whose portal has document 61 only
        DmsQueueService.registerService(7, new IDmsService() {
            public int getType() { return 7; }
            public String getRequestOriginator() { return ""; }
            public boolean canDownloadDocuments() { return true; }
            public boolean hasPendingDocuments(errorInfo e) { return new DmsDao().getDownloadPendingCount("", e) > 0; }
            public List<DmsDao> getDmsItemsToDownload(errorInfo e) {
                // setMaxDocument(5) caps the batch at five documents, more than the two pending
                // here.
                return new DmsDao().getLastDownloadPendingDocuments("", DmsConfig.Policy.get().setMaxDocument(5), e);
            }
            public void executeService(List<DmsDao> items, errorInfo e) {
                try {
                    JSONArray a = answer(61, PDF);
                    // The answer mixes a success for 61 with a failure for 62 carrying an error
                    // code and message, so one run yields one downloaded id and one error id.
                    a.put(new JSONObject().put(DmsDao.JSON_id_DOWNLOAD, 62).put(DmsDao.JSON_ok, false)
                            .put(DmsDao.JSON_error_code, 404).put(DmsDao.JSON_error_message, "not found"));
                    new DmsDao().processWebServiceDownload_HRWS_ERM_GetDmsDocs(a, "dms", e);
                } catch (Exception ex) {
                    e.addError(ex);
                }
            }
        });
        final List<Intent> received = new ArrayList<>();
        // The receiver is registered before the run, because the end intent is sent during it and
        // a local broadcast is not kept for later receivers.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(DmsQueueService.END_DEQUEUE_ACTION));

        DmsQueueService service = Robolectric.buildService(DmsQueueService.class).create().get();
        // onHandleIntent is called directly on the built service, so the queue runs on the test
        // thread, here without foreground mode.
        service.onHandleIntent(new Intent().putExtra(DmsQueueService.RUN_IN_FOREGROUND_EXTRA, false));
        // LocalBroadcastManager delivers through the main looper, so idling it is what moves the
        // end intent into received.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.renvalor.dmslib.END_DEQUEUE_DMS", DmsQueueService.END_DEQUEUE_ACTION);
        assertEquals(1, received.size());
        Intent end = received.get(0);
        assertEquals(7, end.getIntExtra(DmsQueueService.DEQUEUE_SERVICE_TYPE, 0));
        // Each id appears only in its own array: 61 as downloaded, 62 as failed.
        assertArrayEquals(new int[]{61}, end.getIntArrayExtra(DmsQueueService.DOWNLOADED_DOCUMENTS_IDS));
        assertArrayEquals(new int[]{62}, end.getIntArrayExtra(DmsQueueService.ERROR_DOCUMENTS_IDS));
        // After the run no document is pending, so the failed 62 has left the pending list as
        // well.
        assertTrue(new DmsDao().getLastDownloadPendingDocuments("", DmsConfig.Policy.get(), ec).isEmpty());
    }

    @Test
    public void uploadQueueItemIsKeptUntilDone() {
        errorInfo ec = new errorInfo();
        HRDmsUploadQueue task = new HRDmsUploadQueue();
        task.setUserName("anna");
        task.setWebApp(HRWebApplication.HAU);
        task.setTaskStatus(IZTask.TaskStatus.Pending);
        task.setDaoClassName("com.example.Link");
        task.setDaoKey("{\"row\":3}");
        // The task's class name, key and document id match what the link below reports.
        task.setDmsId(-1);
        task.doInsert(ec);
        assertTrue(ec.toString(), ec.isAllOk());

        IZDmsQueuedLinkDao link = new IZDmsQueuedLinkDao() {
            public String getQueueKey() { return "{\"row\":3}"; }
            public String getQueueClassName() { return "com.example.Link"; }
            public int getDmsId() { return -1; }
            public void setDmsId(int id) { }
            public boolean getByQueueKey(String key, errorInfo e) { return false; }
            public void HandleWebServiceIdChange(int o, int n, errorInfo e) { }
            public String getServiceQueueId() { return getQueueKey(); }
            public boolean isServiceQueued() { return false; }
        };
        // isObjectQueued finds the task by the link's queue class name and key while its status is
        // Pending.
        assertTrue(HRDmsUploadQueue.isObjectQueued(link, ec));
        HRDmsUploadQueue read = new HRDmsUploadQueue();
        // iterateTasks reads a waiting task into read, which then carries the stored web
        // application.
        assertTrue(read.iterateTasks(new DbIteratorContainer(), ec));
        assertEquals(HRWebApplication.HAU, read.getWebApp());

        read.setTaskStatus(IZTask.TaskStatus.Done);
        read.doUpdate(ec);
        // Once the task is Done, neither the lookup nor the iteration finds it.
        assertFalse(HRDmsUploadQueue.isObjectQueued(link, ec));
        assertFalse(new HRDmsUploadQueue().iterateTasks(new DbIteratorContainer(), ec));
    }
}
