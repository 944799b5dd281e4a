package com.renvalor.hruilib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.HUT.HRRequestWorkflowActionHUT;
import com.renvalor.hrobjects.ws.HRwsHUTAdvanceApproverRequestsClient;
import com.renvalor.teststubs.hrportal.HrPortalModules;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * An approver's accept of a planning request row, stored on the device and queued as the HUT
 * approver notification service does, is sent by the HR queue (HRwsHUTAdvanceApproverRequestsClient):
 * the portal receives the action and the row is no longer pending.
 */
@RunWith(AppRunner.class)
public class HutApproverActionSendTest {

    private HrPortalStandIn portal;
    /**
     * Records the parameters of every call its servlets receive, so the test can read back what
     * the queue sent.
     */
    private HrPortalModules modules;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        // User id 42 is the id the test later gives both the HRUser and the row.
        portal.addUser("mrossi", "secret", 42);
        modules = new HrPortalModules().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Builds a row with only planning-approver source, request 12, row 1 and user 42 set;
     * emptyValues runs first so every other field starts from its reset value.
     */
    private static HRRequestWorkflowActionHUT row() {
        HRRequestWorkflowActionHUT row = new HRRequestWorkflowActionHUT();
        row.emptyValues();
        row.setReqSource(IHRRequest.RequestSource.Planning_Approver);
        row.setReqNumber(12);
        row.setRowId(1);
        row.setUserId(42);
        return row;
    }

    @Test
    public void acceptedRowIsSentAndNoLongerPending() throws Exception {
        errorInfo ei = new errorInfo();
        HRUser user = new HRUser();
        user.setUserId(42);
        user.setUserName("mrossi");
        assertTrue(user.doReplace(ei));
        HRRequestWorkflowActionHUT row = row();
        // Local action 1 is the value expected back as "action" in the portal payload;
        // setLocalStatusUpdate marks the row as locally changed, so it is pending until the send
        // clears it.
        row.setLocalAction((short) 1);
        row.setLocalStatusUpdate();
        assertTrue(row.doReplace(ei));
        HRwsHUTAdvanceApproverRequestsClient client = new HRwsHUTAdvanceApproverRequestsClient();
        // PrepareCall with a null argument followed by QueueWebserviceTask stores the call as a
        // queue task instead of sending it; any failure is collected in ei, whose text becomes the
        // assertion message.
        client.PrepareCall(null, ei);
        client.QueueWebserviceTask(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        // onHandleIntent is called directly with the foreground flag false; idling the main looper
        // then runs any work the service posted there before the assertions.
        HRQueueService service = Robolectric.buildService(HRQueueService.class).create().get();
        service.onHandleIntent(new Intent().putExtra(HRQueueService.RUN_IN_FOREGROUND_EXTRA, false));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, modules.getReceived(HrPortalModules.SERVLET_HUT_ADVANCE_APPROVER_REQUESTS).size());
        // P_OPERATIONS holds a JSON array; it must have one operation carrying the row's request
        // number 12 and action 1.
        JSONArray sent = new JSONArray(modules.getReceived(HrPortalModules.SERVLET_HUT_ADVANCE_APPROVER_REQUESTS).get(0)
                .get(HRwsHUTAdvanceApproverRequestsClient.P_OPERATIONS));
        assertEquals(1, sent.length());
        assertEquals(12, sent.getJSONObject(0).getInt("reqNumber"));
        assertEquals(1, sent.getJSONObject(0).getInt("action"));
        // A fresh row with the same key re-reads the stored one; local modified 0 means the send
        // cleared the pending state.
        HRRequestWorkflowActionHUT stored = row();
        assertTrue(stored.getByPrimaryKey(ei));
        assertEquals(0, stored.getLocalModified());
    }
}
