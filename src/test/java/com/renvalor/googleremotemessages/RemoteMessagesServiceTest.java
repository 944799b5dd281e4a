package com.renvalor.googleremotemessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrnotifications.services.ERM.MarkCommunicationAsReadService;
import com.renvalor.hrnotifications.services.UserNotificationDisposalService;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.ws.HRwsERMMarkCompanyCommunicationsClient;
import com.renvalor.hrprotobuf.erm.HrCompanyCommunication;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.LoginActivity;
import com.renvalor.teststubs.hrportal.HrPortalErm;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A push message of a published company communication, delivered to RemoteMessagesService as the
 * platform does: the handler builds its descriptor, logs in offline, and the notification is
 * posted with the "mark as read" action that the app model sets at startup; the action's service
 * queues the call that reaches the portal.
 */
@RunWith(AppRunner.class)
public class RemoteMessagesServiceTest {

    private HrPortalStandIn portal;
    private HrPortalErm erm;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        portal.licenseModule("mrossi", HRMobile.Module.ERM_company_communications, "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        erm = new HrPortalErm().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private void login() throws Exception {
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteEnvironment("PROD");
        ZPrefsContext.get().SaveSiteDataToSP();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("mrossi");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent biometric = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(biometric, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void communicationMessageIsShownAndMarkedAsRead() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();

        // a data message, as the push service hands it to the app's messaging service
        Bundle message = new Bundle();
        message.putString("message_tag", "comm-1");
        message.putString("notification_type", "COMPANYCOMM");
        message.putString("title", "New communication");
        message.putString("body", "Office closed on Friday");
        message.putString("user_id", "42");
        message.putString("module_id", HRMobile.Module.ERM_company_communications);
        message.putString("channel_id", "info");
        message.putString("click_action", "dashboard");
        message.putString("item_id", "K1");
        message.putString("item_title", "Office closed");
        RemoteMessagesService service = Robolectric.buildService(RemoteMessagesService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message));

        android.app.NotificationManager system = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(system).getNotification("comm-1", "comm-1".hashCode()) != null);
        Notification posted = shadowOf(system).getNotification("comm-1", "comm-1".hashCode());
        assertEquals("New communication", shadowOf(posted).getContentTitle().toString());
        assertNotNull(posted.contentIntent);
        assertEquals(UserNotificationDisposalService.class.getName(),
                shadowOf(posted.deleteIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, posted.actions.length);

        // the user taps "mark as read": its service marks the communication and queues the call
        Intent action = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        assertEquals(MarkCommunicationAsReadService.class.getName(), action.getComponent().getClassName());
        Robolectric.buildIntentService(MarkCommunicationAsReadService.class, action).create().handleIntent();

        // the queued call, run as the HR queue does, reaches the portal
        errorInfo ei = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        assertTrue(ei.toString(), task.iterateTasks(new DbIteratorContainer(), ei));
        HRwsERMMarkCompanyCommunicationsClient sender = new HRwsERMMarkCompanyCommunicationsClient();
        sender.LoadWebserviceParameters(task, ei);
        sender.ExecuteWebserviceCall(ei);
        sender.ExecuteWebserviceProcessData(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        List<Map<String, String>> calls = erm.getReceived(HrPortalErm.SERVLET_MARK_COMMUNICATIONS);
        assertEquals(1, calls.size());
        HrCompanyCommunication.CompanyCommunicationsParameter sent = HrCompanyCommunication.CompanyCommunicationsParameter
                .parseFrom(Base64.getDecoder().decode(calls.get(0).get("pOPERATIONS")));
        assertEquals("K1", sent.getCommunications(0).getId());
    }
}
