package com.renvalor.hrobjects.ERM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.ws.HRWebServiceMobileClientQueueable;
import com.renvalor.hrobjects.ws.HRwsERMArchiveCompanyCommunicationsClient;
import com.renvalor.hrobjects.ws.HRwsERMMarkCompanyCommunicationsClient;
import com.renvalor.hrprotobuf.erm.HrCompanyCommunication;
import com.renvalor.teststubs.hrportal.HrPortalErm;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Company communications marked read / archived on the device, sent by their queued senders.
 */
@RunWith(AppRunner.class)
public class CompanyCommunicationsTest {

    private HrPortalStandIn portal;
    private HrPortalErm erm;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        erm = new HrPortalErm().install(portal);
        // Site URL and credentials are set in the preferences directly instead of going through
        // the login screen.
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
        HRUser user = new HRUser();
        user.setUserId(42);
        user.setUserName("mrossi");
        errorInfo ei = new errorInfo();
        // The user row with id 42 is stored here; the communications below belong to that id.
        user.doReplace(ei);
        assertTrue(ei.toString(), ei.isAllOk());
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Stores a communication row for user 42, dated now, and returns the object used to change it.
     */
    private static HRUserCompanyCommunication stored(String itemId) {
        HRUserCompanyCommunication c = new HRUserCompanyCommunication();
        // Clears every field first, so only the values set below are stored.
        c.emptyValues();
        c.setItemId(itemId);
        c.setUserId(42);
        c.setItemTitle("Canteen closed");
        c.setItemDate(HRDateTime.now());
        errorInfo ei = new errorInfo();
        c.doReplace(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        return c;
    }

    /** Queues the sender's call and runs the queued task as HRQueueService does. */
    private static void queueAndRun(HRWebServiceMobileClientQueueable queued, HRWebServiceMobileClientQueueable sender) {
        errorInfo ei = new errorInfo();
        // The call's data is prepared and written to the queue as a task, as the app would do it.
        queued.PrepareCall(null, ei);
        queued.QueueWebserviceTask(ei);
        // A separate sender loads its parameters from the queued task, so what reaches the portal
        // comes from the queue and not from the object that queued it.
        HRQueueTask task = new HRQueueTask();
        assertTrue(ei.toString(), task.iterateTasks(new DbIteratorContainer(), ei));
        sender.LoadWebserviceParameters(task, ei);
        sender.ExecuteWebserviceCall(ei);
        sender.ExecuteWebserviceProcessData(ei);
        assertTrue(ei.toString(), ei.isAllOk());
    }

    private List<String> sentIds(String servlet) throws Exception {
        List<Map<String, String>> calls = erm.getReceived(servlet);
        // Each servlet must have received exactly one call; the test uses each of them once.
        assertEquals(1, calls.size());
        HrCompanyCommunication.CompanyCommunicationsParameter sent = HrCompanyCommunication.CompanyCommunicationsParameter
                .parseFrom(Base64.getDecoder().decode(calls.get(0).get("pOPERATIONS")));
        // The ids keep the order of the decoded list, compared against a one-element list.
        return sent.getCommunicationsList().stream().map(HrCompanyCommunication.HRCompanyCommunicationIdent::getId).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void readMarkAndArchiveReachThePortalThroughTheQueue() throws Exception {
        HRUserCompanyCommunication read = stored("C1");
        HRUserCompanyCommunication archived = stored("C2");
        errorInfo ei = new errorInfo();
        // Marking flips canMarkAsRead from true to false.
        assertTrue(read.canMarkAsRead());
        read.doMarkAsRead(ei);
        // Archiving uses the same errorInfo, checked at the end of the test.
        archived.doArchive(ei);
        assertFalse(read.canMarkAsRead());

        queueAndRun(new HRwsERMMarkCompanyCommunicationsClient(), new HRwsERMMarkCompanyCommunicationsClient());
        // The mark sender carries only C1, although C2 also has a local change pending.
        assertEquals(List.of("C1"), sentIds(HrPortalErm.SERVLET_MARK_COMMUNICATIONS));
        assertTrue(read.getByPrimaryKey(ei));
        assertTrue(read.getIsRead());
        // The sent row's local-modified value is back to 0, while the archived one is still above
        // 0 until its own sender runs.
        assertEquals(0, read.getLocalModified());
        assertTrue(archived.getByPrimaryKey(ei));
        assertTrue(archived.getLocalModified() > 0);

        // The archive sender then carries only C2 and clears its local-modified value.
        queueAndRun(new HRwsERMArchiveCompanyCommunicationsClient(), new HRwsERMArchiveCompanyCommunicationsClient());
        assertEquals(List.of("C2"), sentIds(HrPortalErm.SERVLET_ARCHIVE_COMMUNICATIONS));
        assertTrue(archived.getByPrimaryKey(ei));
        assertEquals(0, archived.getLocalModified());
        // Covers the marking, archiving and reloading above, which all wrote to this errorInfo.
        assertTrue(ei.toString(), ei.isAllOk());
    }
}
