package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.HRLCGEncoder;
import com.renvalor.hrobjects.asynctasks.ERM.ERM_SinglePersonalDocumentDownloadTask;
import com.renvalor.hrobjects.webservices.HRWS_ERM_HandleUserDocuments_PersonalDocument_Download;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClientQueueable;
import com.renvalor.hrobjects.ws.HRwsERMMarkPersonalDocumentsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkUserNotificationsClient;
import com.renvalor.hrprotobuf.erm.HrPersonalDocument;
import com.renvalor.hrprotobuf.erm.HrUserNotification;
import com.renvalor.commonprotobuf.CommonEnums;
import com.renvalor.teststubs.hrportal.HrPortalErm;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Personal documents downloaded with the document PIN (wrong or locked PIN refused with the portal's codes
 * 36 and 35), and the read marks of documents and user notifications sent by their queued senders.
 */
@RunWith(AppRunner.class)
public class PersonalDocumentsTest {

    /**
     * The payload the portal serves for D1; the tests compare stored files with it byte for byte.
     */
    private static final byte[] PDF = "%PDF-1.4 payslip".getBytes(StandardCharsets.US_ASCII);

    private HrPortalStandIn portal;
    private HrPortalErm erm;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        erm = new HrPortalErm().install(portal);
        // The portal keeps the PIN in the form HRLCGEncoder gives it; the tests use 2468 as the
        // right PIN and 1111 as a wrong one.
        erm.setEncodedPin(HRLCGEncoder.encode("2468"));
        erm.addDocument("D1", PDF);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
        HRUser user = new HRUser();
        user.setUserId(42);
        user.setUserName("mrossi");
        errorInfo ei = new errorInfo();
        user.doReplace(ei);
        assertTrue(ei.toString(), ei.isAllOk());
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Stores a local row for user 42 and item D1, the id the portal serves, dated now; each
     * document test starts from it.
     */
    private static HRUserPersonalDocument storedDocument() {
        HRUserPersonalDocument doc = new HRUserPersonalDocument();
        doc.emptyValues();
        doc.setUserId(42);
        doc.setItemId("D1");
        doc.setItemTitle("Payslip");
        doc.setItemDate(HRDateTime.now());
        errorInfo ei = new errorInfo();
        doc.doReplace(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return doc;
    }

    /** The download as the documents screen starts it: the task, with the PIN the user typed. */
    private static errorInfo download(HRUserPersonalDocument doc, String pin) throws Exception {
        // A one-element array lets the callback lambda hand its error info out; null means the
        // callback has not run yet.
        errorInfo[] result = {null};
        ERM_SinglePersonalDocumentDownloadTask task = new ERM_SinglePersonalDocumentDownloadTask();
        task.setContext(RuntimeEnvironment.getApplication());
        // Turns PIN handling on with the PIN exactly as the user typed it.
        task.setPinManagement(true, pin);
        task.setCallback((item, info) -> result[0] = info);
        task.execute(doc);
        // Polls up to 500 times, 10 ms apart, idling the main looper each time so the task's
        // callback can run; the assertion below fails if it never ran.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void documentDownloadedWithPinIsStoredEncrypted() throws Exception {
        HRUserPersonalDocument doc = storedDocument();
        errorInfo ei = download(doc, "2468");
        assertTrue(ei.toString(), ei.isAllOk());

        HRUserPersonalDocument read = new HRUserPersonalDocument();
        read.setUserId(42);
        read.setItemId("D1");
        assertTrue(read.getByPrimaryKey(new errorInfo()));
        // The right PIN leaves the payload encrypted on disk: the local file differs from the PDF
        // bytes, while getDocumentFile gives those exact bytes back.
        assertTrue(read.getIsPayloadEncrypted());
        assertFalse(java.util.Arrays.equals(PDF, FileUtils.readFileToByteArray(read.getLocalFileReference())));
        assertArrayEquals(PDF, FileUtils.readFileToByteArray(read.getDocumentFile()));
    }

    @Test
    public void wrongPinIsRefusedAndNothingIsStored() throws Exception {
        HRUserPersonalDocument doc = storedDocument();
        // A wrong PIN ends with the portal's wrong-PIN code as the first error, and no local file
        // is written.
        errorInfo ei = download(doc, "1111");
        assertTrue(ei.hasErrors());
        assertEquals(HRWS_ERM_HandleUserDocuments_PersonalDocument_Download.ERROR_CODE_WRONG_PIN, ei.getFirstErrorItem().getErrorNumber());
        assertFalse(doc.getLocalFileReference().exists());

        // a PIN the portal has locked refuses even the right one, with its own code
        erm.setPinLocked(true);
        ei = download(doc, "2468");
        assertEquals(HRWS_ERM_HandleUserDocuments_PersonalDocument_Download.ERROR_CODE_PIN_LOCKED, ei.getFirstErrorItem().getErrorNumber());
        assertFalse(doc.getLocalFileReference().exists());
    }

    /** Runs the queued task as HRQueueService does for its sender. */
    private static void runQueue(HRWebServiceMobileClientQueueable sender) {
        errorInfo ei = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        // The new sender knows nothing of the mark until LoadWebserviceParameters reads the task
        // that iterateTasks found; the call and the reply processing follow in that order, all
        // writing into one error info.
        assertTrue(ei.toString(), task.iterateTasks(tasks, ei));
        sender.LoadWebserviceParameters(task, ei);
        sender.ExecuteWebserviceCall(ei);
        sender.ExecuteWebserviceProcessData(ei);
        assertTrue(ei.toString(), ei.isAllOk());
    }

    @Test
    public void documentReadMarkReachesThePortalThroughTheQueue() throws Exception {
        HRUserPersonalDocument doc = storedDocument();
        // A stored, unread document can be marked as read.
        assertTrue(doc.canMarkAsRead());
        errorInfo ei = new errorInfo();
        doc.doMarkAsRead(ei);
        // Documents queue their mark through the static doEnqueueCall, after the mark is written
        // locally.
        HRwsERMMarkPersonalDocumentsClient.doEnqueueCall();
        runQueue(new HRwsERMMarkPersonalDocumentsClient());

        // One request reached the mark-documents servlet, and its decoded pOPERATIONS parameter
        // lists D1 as its only document.
        List<Map<String, String>> calls = erm.getReceived(HrPortalErm.SERVLET_MARK_DOCUMENTS);
        assertEquals(1, calls.size());
        {
            HrPersonalDocument.MarkPersonalDocumentsParameter sent = HrPersonalDocument.MarkPersonalDocumentsParameter
                    .parseFrom(Base64.getDecoder().decode(calls.get(0).get("pOPERATIONS")));
            assertEquals(1, sent.getDocumentsCount());
            assertEquals("D1", sent.getDocuments(0).getId());
        }
        // Reloaded from the database, the row is read and its local-modified flag is back to 0
        // once the reply was processed.
        assertTrue(doc.getByPrimaryKey(ei));
        assertTrue(doc.isRead());
        assertEquals(0, doc.getLocalModified());
    }

    @Test
    public void notificationReadMarkReachesThePortalThroughTheQueue() throws Exception {
        HRUserNotification n = new HRUserNotification();
        n.emptyValues();
        n.setUserId(42);
        n.setItemNr(7);
        n.setItemTitle("Office closed on Friday");
        n.setItemDate(HRDateTime.now());
        errorInfo ei = new errorInfo();
        n.doReplace(ei);
        // canMarkAsRead is true before the mark and false right after it.
        assertTrue(n.canMarkAsRead());
        n.doMarkAsRead(ei);
        assertFalse(n.canMarkAsRead());

        HRwsERMMarkUserNotificationsClient client = new HRwsERMMarkUserNotificationsClient();
        // Notifications are queued through a client instance: PrepareCall with a null first
        // argument, then QueueWebserviceTask. A fresh client runs the queued task afterward.
        client.PrepareCall(null, ei);
        client.QueueWebserviceTask(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        runQueue(new HRwsERMMarkUserNotificationsClient());

        List<Map<String, String>> calls = erm.getReceived(HrPortalErm.SERVLET_MARK_NOTIFICATIONS);
        assertEquals(1, calls.size());
        HrUserNotification.MarkUserNotificationsParameter sent = HrUserNotification.MarkUserNotificationsParameter
                .parseFrom(Base64.getDecoder().decode(calls.get(0).get("pOPERATIONS")));
        // The portal got notification 7 with the mark-as-read action, and the reloaded local row
        // is read with local-modified 0.
        assertEquals(7, sent.getOperations(0).getKey().getId());
        assertEquals(CommonEnums.DocumentAction.DocumentActionMarkAsRead, sent.getOperations(0).getAction());
        assertTrue(n.getByPrimaryKey(ei));
        assertTrue(n.isRead());
        assertEquals(0, n.getLocalModified());
    }
}
