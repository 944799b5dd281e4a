/*
 * Drives the HUT notification services through Robolectric for a logged-in portal user and checks
 * what the queue service sends to the portal. An operator accept is queued as an advance-request
 * call, and its parameters are read back from what the portal received. A direct approver reject
 * first needs the request row stored locally. The service then marks that row with a local action,
 * which the queue sends and clears.
 */
package com.renvalor.hrobjects.HUT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrnotifications.services.HUT.AcceptRequestOperatorService;
import com.renvalor.hrnotifications.services.HUT.AdvanceRequestService;
import com.renvalor.hrnotifications.services.HUT.RejectRequestDirectApproverService;
import com.renvalor.hrobjects.webservices.HRWS_HUT_AdvanceRequest;
import com.renvalor.hrobjects.ws.HRwsHUTAdvanceApproverRequestsClient;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.services.HRQueueService;
import com.renvalor.teststubs.hrportal.HrPortalModules;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The accept/reject actions of the HUT notifications, as their services run them for the logged
 * user: an operator's answer is queued as HRWS_HUT_AdvanceRequest, a direct approver's decision is
 * stored on the request row and sent by HRwsHUTAdvanceApproverRequestsClient; the HR queue
 * delivers both to the portal.
 */
@RunWith(AppRunner.class)
public class HutRequestActionsTest {

    private HrPortalStandIn portal;
    private HrPortalModules modules;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        // User id 42 is the one every action intent carries, so the services act for this logged
        // user.
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        modules = new HrPortalModules().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void login() throws Exception {
        ScreenSteps.login(portal.getUrl());
    }

    /**
     * Builds the intent a notification action fires: company C1, request number and row id as
     * text, and user 42.
     */
    private static Intent action(Class<?> service, String reqNumber, String rowId) {
        return new Intent(RuntimeEnvironment.getApplication(), service)
                .putExtra(AdvanceRequestService.SHIFT_COMPANY_ID_TAG, "C1")
                .putExtra(AdvanceRequestService.REQUEST_NUMBER_TAG, reqNumber)
                .putExtra(AdvanceRequestService.REQUEST_ROW_ID_TAG, rowId)
                .putExtra(AdvanceRequestService.USER_ID_TAG, 42);
    }

    private static void runQueue() {
        // Runs one pass of the queue service outside the foreground, then idles the main looper so
        // any work it posted there completes before the assertions.
        Robolectric.buildIntentService(HRQueueService.class, new Intent().putExtra(HRQueueService.RUN_IN_FOREGROUND_EXTRA, false))
                .create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void operatorAcceptReachesThePortal() throws Exception {
        login();
        // The intent carries "12.0" and "2.0", and the portal receives "12" and "2", so the values
        // go out as whole numbers.
        Robolectric.buildIntentService(AcceptRequestOperatorService.class, action(AcceptRequestOperatorService.class, "12.0", "2.0"))
                .create().handleIntent();
        runQueue();

        assertEquals(1, modules.getReceived(HrPortalModules.SERVLET_HUT_ADVANCE_REQUEST).size());
        Map<String, String> sent = modules.getReceived(HrPortalModules.SERVLET_HUT_ADVANCE_REQUEST).get(0);
        assertEquals("C1", sent.get(HRWS_HUT_AdvanceRequest.P_SHIFT_COMPANY_ID));
        assertEquals("12", sent.get(HRWS_HUT_AdvanceRequest.P_REQ_NUMBER));
        assertEquals("2", sent.get(HRWS_HUT_AdvanceRequest.P_REQ_ROW_NR));
        assertEquals("Accept", sent.get(HRWS_HUT_AdvanceRequest.P_OPERATION));
    }

    @Test
    public void directApproverRejectIsStoredAndSent() throws Exception {
        login();
        // the row of the direct request, as the requests download stores it (no WFSCHEAPP config: by shift)
        errorInfo ei = new errorInfo();
        // emptyValues resets the row before its fields are set; request number 30 and row id 1
        // match the reject intent below, and user 42 matches the logged user.
        HRRequestWorkflowActionHUT row = new HRRequestWorkflowActionHUT();
        row.emptyValues();
        row.setReqSource(IHRRequest.RequestSource.Planning_Direct_By_Shift);
        row.setReqNumber(30);
        row.setRowId(1);
        row.setUserId(42);
        assertTrue(row.doReplace(ei));

        Robolectric.buildIntentService(RejectRequestDirectApproverService.class, action(RejectRequestDirectApproverService.class, "30", "1"))
                .create().handleIntent();
        // Reloading by primary key before the queue runs shows that the reject is stored locally
        // first, as local action 2.
        assertTrue(row.getByPrimaryKey(ei));
        assertEquals(2, row.getLocalAction());
        runQueue();

        assertEquals(1, modules.getReceived(HrPortalModules.SERVLET_HUT_ADVANCE_APPROVER_REQUESTS).size());
        // The operations parameter is a JSON array, and its first entry carries the row's source
        // code and the same action 2.
        JSONObject sent = new org.json.JSONArray(modules.getReceived(HrPortalModules.SERVLET_HUT_ADVANCE_APPROVER_REQUESTS).get(0)
                .get(HRwsHUTAdvanceApproverRequestsClient.P_OPERATIONS)).getJSONObject(0);
        assertEquals(IHRRequest.RequestSource.Planning_Direct_By_Shift.getAppCode(), sent.getInt("reqSource"));
        assertEquals(2, sent.getInt("action"));
        assertTrue(row.getByPrimaryKey(ei));
        // After the send, local modified is 0, so the row no longer awaits delivery.
        assertEquals(0, row.getLocalModified());
    }
}
