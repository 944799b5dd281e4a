/*
 * Checks that a call stored in the HR queue under a sender class's name is rebuilt by the queue
 * service and arrives once, with its parameters, at the test portal. Setup starts the portal with
 * one user and writes its URL and credentials into the shared preferences; teardown closes it. The
 * test enqueues one call per sender, each to its own servlet name. It then runs the queue service
 * once and idles the main looper. Finally it checks what each servlet recorded.
 */
package com.renvalor.hrobjects.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.ws.HRqshAdvanceCourseSessionPart;
import com.renvalor.hrobjects.ws.HRqshSendCourseStamps;
import com.renvalor.hrobjects.ws.HRwsHR1SendDataTimecardClient;
import com.renvalor.hrobjects.ws.HRwsHRCSendRequestClient;
import com.renvalor.hrobjects.ws.HRwsHUTSendRequestsDirectUserClient;
import com.renvalor.hruilib.services.HRQueueService;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * The queued senders of the audit (surveys, reportings), communication requests, HUT direct
 * requests, HCF, HR1 and courses, named by HRQueueableSendHelperFactory: a call stored in the HR
 * queue under the sender's name is rebuilt by the queue and reaches the portal.
 */
@RunWith(AppRunner.class)
public class ModuleQueuedSendersTest {

    /**
     * Test portal, created before each test and closed after it.
     */
    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        // The URL, username and password must match the user added just above, so that calls made
        // by the app reach this portal as that user.
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    @Test
    public void storedCallsOfTheModuleSendersReachThePortal() {
        // Each row is a sender class and the HRWebApplication passed to enqueue with it.
        Object[][] senders = {
                {HRWS_HAU_SendSurveys.class, HRWebApplication.HAU}, {HRWS_HAU_SendReportings.class, HRWebApplication.HAU},
                {HRwsHRCSendRequestClient.class, HRWebApplication.Unspecified}, {HRwsHUTSendRequestsDirectUserClient.class, HRWebApplication.HUT},
                {HRWS_HUT_SendRequest.class, HRWebApplication.HUT}, {HRWS_HUT_DeleteRequest.class, HRWebApplication.HUT},
                {HRWS_HUT_Operations.class, HRWebApplication.HUT},
                {HRWS_HCF_SendTelemetries.class, HRWebApplication.HCF}, {HRWS_HCF_SendRefuels.class, HRWebApplication.HCF},
                {HRWS_HCF_SendDeadlines.class, HRWebApplication.HCF}, {HRWS_HCF_SendTolls.class, HRWebApplication.HCF},
                {HRWS_HCF_AdvanceFines.class, HRWebApplication.HCF}, {HRWS_HCF_SendMaintenances.class, HRWebApplication.HCF},
                {HRWS_HCF_SendFailures.class, HRWebApplication.HCF}, {HRWS_HCF_SendAccidents.class, HRWebApplication.HCF},
                {HRWS_HCF_SendBookingRequest.class, HRWebApplication.HCF}, {HRwsHR1SendDataTimecardClient.class, HRWebApplication.Unspecified},
                {HRqshSendCourseStamps.class, HRWebApplication.Unspecified}, {HRqshAdvanceCourseSessionPart.class, HRWebApplication.Unspecified}};
        // One errorInfo gathers failures from every enqueue call, so the single check after the
        // loop covers all senders.
        errorInfo ei = new errorInfo();
        for (Object[] sender : senders) {
            // The servlet name comes from the class's simple name, for example HRWS_HCF_SendTolls
            // gives srv_hrws_hcf_sendtolls. Each sender therefore has its own endpoint, and a call
            // routed to the wrong sender shows up as a missing or extra receipt.
            String servlet = "srv_" + ((Class<?>) sender[0]).getSimpleName().toLowerCase();
            // Registers the servlet on the portal's queue endpoint so that requests to it are
            // recorded under that name.
            portal.queue.accept(servlet);
            // pDATA carries the simple name, which the final check reads back to show that the
            // rebuilt call kept its parameters.
            HRQueuedCall.enqueue((Class<?>) sender[0], servlet, (HRWebApplication) sender[1],
                    Collections.singletonMap("pDATA", ((Class<?>) sender[0]).getSimpleName()), IZTask.TaskPriority.Normal, 0, false, ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());

        // Robolectric builds the service and handleIntent processes the stored calls
        // synchronously; the extra asks for a run outside the foreground.
        Robolectric.buildIntentService(HRQueueService.class, new Intent().putExtra(HRQueueService.RUN_IN_FOREGROUND_EXTRA, false))
                .create().handleIntent();
        // Lets any work the service posted to the main thread finish before the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        for (Object[] sender : senders) {
            String name = ((Class<?>) sender[0]).getSimpleName();
            // Exactly one receipt per servlet: none means the call was not rebuilt or sent, and
            // two means it was sent twice.
            assertEquals(name, 1, portal.queue.getReceived("srv_" + name.toLowerCase()).size());
            assertEquals(name, portal.queue.getReceived("srv_" + name.toLowerCase()).get(0).get("pDATA"));
        }
    }
}
