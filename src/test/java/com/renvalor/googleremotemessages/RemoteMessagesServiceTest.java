package com.renvalor.googleremotemessages;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrnotifications.services.ERM.MarkCommunicationAsReadService;
import com.renvalor.hrnotifications.services.HTR.ExpenseApproverRequestDownloadIntentService;
import com.renvalor.hrnotifications.services.HUT.AcceptRequestOperatorService;
import com.renvalor.hrnotifications.services.HUT.RejectRequestOperatorService;
import com.renvalor.hrnotifications.services.HUT.RequestsOperatorDownloadIntentService;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hruilib.services.HRQueueService;
import com.renvalor.teststubs.hrportal.HrPortalModules;
import com.renvalor.hrnotifications.services.UserNotificationDisposalService;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.ws.HRwsERMMarkCompanyCommunicationsClient;
import com.renvalor.hrprotobuf.erm.HrCompanyCommunication;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalErm;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Push messages of each family (ERM, HTR, HUT) delivered to RemoteMessagesService as the platform
 * does. A published company communication, delivered to RemoteMessagesService as the
 * platform does: the handler builds its descriptor, logs in offline, and the notification is
 * posted with the "mark as read" action that the app model sets at startup; the action's service
 * queues the call that reaches the portal.
 */
@RunWith(AppRunner.class)
public class RemoteMessagesServiceTest {

    /**
     * Rebuilt before every test and closed after it.
     */
    private HrPortalStandIn portal;
    /**
     * Installed on the portal so the test can read the calls the ERM servlets received.
     */
    private HrPortalErm erm;
    /**
     * Records calls to module servlets such as the shift-change one.
     */
    private HrPortalModules modules;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        // Every test holds the communications module; the other tests license one more module on
        // top.
        portal.licenseModule("mrossi", HRMobile.Module.ERM_company_communications, "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        // install returns the helper itself, kept so the test can read what it received.
        erm = new HrPortalErm().install(portal);
        modules = new HrPortalModules().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * The intent the login screen starts next is discarded here.
     */
    private void login() throws Exception {
        ScreenSteps.login(portal.getUrl());
    }

    @Test
    public void communicationMessageIsShownAndMarkedAsRead() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();

        // a data message, as the push service hands it to the app's messaging service
        Bundle message = new Bundle();
        // The tag is also the key the notification is looked up by: tag "comm-1" and id
        // "comm-1".hashCode().
        message.putString("message_tag", "comm-1");
        message.putString("notification_type", "COMPANYCOMM");
        message.putString("title", "New communication");
        message.putString("body", "Office closed on Friday");
        // Matches the id 42 that startPortal gives mrossi.
        message.putString("user_id", "42");
        message.putString("module_id", HRMobile.Module.ERM_company_communications);
        message.putString("channel_id", "info");
        message.putString("click_action", "dashboard");
        // This id is the one the mark-as-read call must carry to the portal at the end.
        message.putString("item_id", "K1");
        message.putString("item_title", "Office closed");
        // create() runs the service's onCreate before the message is handed over.
        RemoteMessagesService service = Robolectric.buildService(RemoteMessagesService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message));

        android.app.NotificationManager system = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting is asynchronous, so the looper runs until the notification appears.
        waitFor(() -> shadowOf(system).getNotification("comm-1", "comm-1".hashCode()) != null);
        Notification posted = shadowOf(system).getNotification("comm-1", "comm-1".hashCode());
        assertEquals("New communication", shadowOf(posted).getContentTitle().toString());
        assertNotNull(posted.contentIntent);
        // getSavedIntent unwraps the Intent held by the PendingIntent, so its target class can be
        // compared.
        assertEquals(UserNotificationDisposalService.class.getName(),
                shadowOf(posted.deleteIntent).getSavedIntent().getComponent().getClassName());
        // Exactly one action, the mark-as-read one that is tapped next.
        assertEquals(1, posted.actions.length);

        // the user taps "mark as read": its service marks the communication and queues the call
        Intent action = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        assertEquals(MarkCommunicationAsReadService.class.getName(), action.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so its queued task exists once
        // this returns.
        Robolectric.buildIntentService(MarkCommunicationAsReadService.class, action).create().handleIntent();

        // the queued call, run as the HR queue does, reaches the portal
        errorInfo ei = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        // iterateTasks must return true, which needs the task the service just queued to be in the
        // queue.
        assertTrue(ei.toString(), task.iterateTasks(new DbIteratorContainer(), ei));
        HRwsERMMarkCompanyCommunicationsClient sender = new HRwsERMMarkCompanyCommunicationsClient();
        // Same order as a queued run: load parameters from the task, make the call, then process
        // the reply.
        sender.LoadWebserviceParameters(task, ei);
        sender.ExecuteWebserviceCall(ei);
        sender.ExecuteWebserviceProcessData(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        List<Map<String, String>> calls = erm.getReceived(HrPortalErm.SERVLET_MARK_COMMUNICATIONS);
        // Exactly one call, so the message produced no second mark request.
        assertEquals(1, calls.size());
        HrCompanyCommunication.CompanyCommunicationsParameter sent = HrCompanyCommunication.CompanyCommunicationsParameter
                .parseFrom(Base64.getDecoder().decode(calls.get(0).get("pOPERATIONS")));
        // K1 is the item_id from the message.
        assertEquals("K1", sent.getCommunications(0).getId());
    }

    /** Delivers a data message to the messaging service and waits for its notification. */
    private static Notification deliver(Bundle message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Emptied first so startedService later sees only services started by this delivery.
        shadowOf(app).clearStartedServices();
        RemoteMessagesService service = Robolectric.buildService(RemoteMessagesService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message));
        android.app.NotificationManager system = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String tag = message.getString("message_tag");
        // Same tag-and-hashCode lookup as above; the bundle must contain message_tag or
        // tag.hashCode() throws.
        waitFor(() -> shadowOf(system).getNotification(tag, tag.hashCode()) != null);
        return shadowOf(system).getNotification(tag, tag.hashCode());
    }

    /**
     * Takes started intents one by one, skipping those without a component, until one targets the
     * given class. Every intent taken is consumed, so a later lookup only sees services started
     * after the match.
     */
    private static Intent startedService(Class<?> serviceClass) {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (started.getComponent() != null && serviceClass.getName().equals(started.getComponent().getClassName()))
                return started;
        throw new AssertionError(serviceClass.getSimpleName() + " not started");
    }

    @Test
    public void expenseApproverMessageStartsItsDownloadService() throws Exception {
        // Adds the expense module next to the communications one from startPortal.
        portal.licenseModule("mrossi", HRMobile.Module.HTR_expense, "2099-12-31");
        login();

        // no channel_id in the message: the notification goes on the info channel
        Bundle message = new Bundle();
        message.putString("message_tag", "exp-1");
        message.putString("notification_type", "EXPENSEAPPROVERREQUESTS");
        message.putString("title", "Expense report to approve");
        message.putString("body", "Report 7 of MARIO ROSSI");
        message.putString("user_id", "42");
        message.putString("module_id", HRMobile.Module.HTR_expense);
        message.putString("company_id", "C1");
        // Sent as strings; the download service must receive them as ints, so "2026" and "7" come
        // back as 2026 and 7.
        message.putString("year", "2026");
        message.putString("report_nr", "7");
        Notification posted = deliver(message);

        assertEquals("info", posted.getChannelId());
        assertEquals("Expense report to approve", shadowOf(posted).getContentTitle().toString());
        assertNotNull(posted.deleteIntent);
        Intent download = startedService(ExpenseApproverRequestDownloadIntentService.class);
        assertEquals("C1", download.getStringExtra(ExpenseApproverRequestDownloadIntentService.COMPANY_ID_TAG));
        // getIntExtra defaults to 0 here, so a missing extra fails instead of passing by chance.
        assertEquals(2026, download.getIntExtra(ExpenseApproverRequestDownloadIntentService.YEAR_TAG, 0));
        assertEquals(7, download.getIntExtra(ExpenseApproverRequestDownloadIntentService.REPORT_NUMBER_TAG, 0));
    }

    @Test
    public void shiftChangeMessageOffersAcceptAndRejectAndAcceptReachesThePortal() throws Exception {
        // Adds the shift operator module next to the communications one.
        portal.licenseModule("mrossi", HRMobile.Module.HUT_operator, "2099-12-31");
        login();
        Application app = RuntimeEnvironment.getApplication();

        Bundle message = new Bundle();
        message.putString("message_tag", "shift-1");
        message.putString("notification_type", "SHIFTCHANGEREQUESTWITHACTIONS");
        message.putString("title", "Shift change request");
        message.putString("body", "LUCA BIANCHI asks to swap Monday");
        message.putString("user_id", "42");
        message.putString("module_id", HRMobile.Module.HUT_operator);
        message.putString("channel_id", "info");
        // Ids arrive in decimal form: "12.0" and "1.0" reach the portal as "12" and "1", as the
        // asserts at the end check.
        message.putString("req_id", "12.0");
        message.putString("req_row_id", "1.0");
        // Start and end fall on the same day, so the download range covers that single date.
        message.putString("dtStart", "2026-12-14T00:00:00");
        message.putString("dtEnd", "2026-12-14T00:00:00");
        message.putString("shift_company_id", "C1");
        Notification posted = deliver(message);

        // on receipt the operator's requests are downloaded over the request's dates
        Intent download = startedService(RequestsOperatorDownloadIntentService.class);
        IHRDateRange range = download.getParcelableExtra(RequestsOperatorDownloadIntentService.REQUESTS_DOWNLOAD_RANGE_TAG);
        // The range built from dtStart and dtEnd must report 0 from isConsistent.
        assertEquals(0, range.isConsistent());

        // the two actions the model names for the type, each on its own service
        assertEquals(2, posted.actions.length);
        // The titles come from the hrnotifications resources, not from the hruilib R imported
        // above.
        assertEquals(app.getString(com.renvalor.hrnotifications.R.string.accept_shift), posted.actions[0].title.toString());
        assertEquals(app.getString(com.renvalor.hrnotifications.R.string.reject_shift), posted.actions[1].title.toString());
        // Order matters: accept is the first action and reject the second.
        assertEquals(RejectRequestOperatorService.class.getName(),
                shadowOf(posted.actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
        Intent accept = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        assertEquals(AcceptRequestOperatorService.class.getName(), accept.getComponent().getClassName());

        // the user taps "accept": the call is queued, and the HR queue sends it to the portal
        Robolectric.buildIntentService(AcceptRequestOperatorService.class, accept).create().handleIntent();
        // Runs the queue with its foreground extra set to false, then idles the main looper so
        // work it posted there finishes before the recorded calls are read.
        Robolectric.buildIntentService(HRQueueService.class, new Intent().putExtra(HRQueueService.RUN_IN_FOREGROUND_EXTRA, false))
                .create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, String>> calls = modules.getReceived(HrPortalModules.SERVLET_HUT_ADVANCE_REQUEST);
        assertEquals(1, calls.size());
        assertEquals("Accept", calls.get(0).get("pOPERATION"));
        // The decimal "12.0" and "1.0" from the message reach the portal as the whole numbers "12"
        // and "1".
        assertEquals("12", calls.get(0).get("pREQ_NUMBER"));
        assertEquals("1", calls.get(0).get("pREQ_ROW_NR"));
        assertEquals("C1", calls.get(0).get("pSHIFT_COMPANY_ID"));
    }
}
