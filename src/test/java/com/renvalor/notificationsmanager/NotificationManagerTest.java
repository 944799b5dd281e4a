/*
 * Tests push handling for a logged user who has only the HRW_user module licensed. In the first
 * test, a workflow-overtime payload wrapped in a RemoteMessage goes through
 * RemoteMessagesService.onMessageReceived. Once the notification is posted, the test checks its
 * channel, texts and click extras. It also checks the system_notifications status before and after
 * the delete intent runs the disposal service. The second test calls NotificationManager.canNotify
 * directly with a wrong user and with an unlicensed module, and matches the error texts. value()
 * reads single values from the app database for the status checks.
 */
package com.renvalor.notificationsmanager;

import static com.renvalor.hr.hrsuite.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.googleremotemessages.RemoteMessagesService;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrnotifications.services.UserNotificationDisposalService;
import com.renvalor.hrobjects.HRTimelineFilterInfo;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * A workflow push message for the logged user, delivered to the messaging service: validated,
 * stored, posted with its content and delete intents; and the validator's refusals (another user,
 * a module not enabled).
 */
@RunWith(AppRunner.class)
public class NotificationManagerTest {

    private HrPortalStandIn portal;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        // Only HRW_user is licensed; the refusal test depends on HRW_approver not being licensed.
        portal.licenseModule("mrossi", HRMobile.Module.HRW_user, "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Logs in through the app's screens, so the logged user is mrossi with id 42.
     */
    private void login() throws Exception {
        ScreenSteps.login(portal.getUrl());
    }

    /** The payload of a workflow push message. */
    private static Map<String, String> overtimes(String userId, String moduleId) {
        Map<String, String> data = new HashMap<>();
        data.put("message_tag", "msg-1");
        data.put("notification_type", "WORKFLOWUSEROVERTIMES");
        data.put("title", "Overtime");
        data.put("body", "2 hours to justify");
        data.put("user_id", userId);
        data.put("module_id", moduleId);
        data.put("channel_id", "info");
        data.put("click_action", MenuChoiceDefinitions.WORKFLOW_USER);
        return data;
    }

    @Test
    public void workflowMessageIsStoredAndPosted() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        Bundle message = new Bundle();
        // Each payload entry goes into the Bundle as a string, matching a data-only push message;
        // onMessageReceived is then called directly on a service built by Robolectric.
        for (Map.Entry<String, String> entry : overtimes("42", HRMobile.Module.HRW_user).entrySet())
            message.putString(entry.getKey(), entry.getValue());
        Robolectric.buildService(RemoteMessagesService.class).create().get().onMessageReceived(new RemoteMessage(message));

        android.app.NotificationManager system = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // waitFor polls until the notification is posted, so the test does not depend on posting
        // having finished when onMessageReceived returns.
        waitFor(() -> shadowOf(system).getNotification("msg-1", "msg-1".hashCode()) != null);
        // The channel named by the payload's channel_id, "info", must exist after posting.
        assertNotNull(system.getNotificationChannel("info"));
        Notification posted = shadowOf(system).getNotification("msg-1", "msg-1".hashCode());
        assertEquals("Overtime", shadowOf(posted).getContentTitle().toString());
        assertEquals("2 hours to justify", shadowOf(posted).getContentText().toString());

        // a click opens a choice's screen (the workflow one, or the start choice while that one
        // is disabled), with the timeline filter and the notification's ids
        Intent click = shadowOf(posted.contentIntent).getSavedIntent();
        // The click carries a target screen, a choice code, the local notification id (the tag's
        // hashCode), the user id as an int 42 and a timeline filter.
        assertNotNull(click.getComponent());
        assertNotNull(click.getStringExtra(com.renvalor.hrobjects.appmodel.ModelChoice.EXTRA_CHOICE_CODE));
        assertEquals("msg-1".hashCode(), click.getIntExtra("localNotificationId", 0));
        assertEquals(42, click.getIntExtra("user_id", 0));
        assertNotNull(click.<HRTimelineFilterInfo>getParcelableExtra("filterInfo"));

        // stored as displayed; a dismissal goes to the disposal service, which marks it
        assertEquals("1", value("select status from system_notifications where user_id = 42 and id = " + "msg-1".hashCode()));
        // The delete intent's saved intent must target UserNotificationDisposalService;
        // handleIntent runs the service synchronously with it.
        Intent dismiss = shadowOf(posted.deleteIntent).getSavedIntent();
        assertEquals(UserNotificationDisposalService.class.getName(), dismiss.getComponent().getClassName());
        Robolectric.buildIntentService(UserNotificationDisposalService.class, dismiss).create().handleIntent();
        assertEquals("2", value("select status from system_notifications where user_id = 42 and id = " + "msg-1".hashCode()));
    }

    @Test
    public void notificationOfAnotherUserOrOfADisabledModuleIsRefused() throws Exception {
        login();
        // The manager is built on the application context and asked directly, without posting
        // anything.
        NotificationManager manager = new NotificationManager(RuntimeEnvironment.getApplication());

        errorInfo ei = new errorInfo();
        // Payload user 43 is not the logged user 42, so canNotify returns false and the error text
        // reports the recipient mismatch.
        assertFalse(manager.canNotify(NotificationDescriptorFactory.createDescriptorFromMap(null, overtimes("43", HRMobile.Module.HRW_user)), ei));
        assertTrue(ei.toString(), ei.toString().contains("does not match notification user recipient"));

        // the approver module is not licensed to the user
        ei = new errorInfo();
        // The user matches, but HRW_approver is not licensed, so the module check refuses it.
        assertFalse(manager.canNotify(NotificationDescriptorFactory.createDescriptorFromMap(null, overtimes("42", HRMobile.Module.HRW_approver)), ei));
        assertTrue(ei.toString(), ei.toString().contains("is currently not enabled"));
    }

    /**
     * Runs the query and returns the value at index 0, or "" as the given default. It asserts that
     * the select succeeded, and closes the select before returning.
     */
    private static String value(String sql) {
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(sql);
        errorInfo info = new errorInfo();
        assertTrue(select.select(info));
        String v = select.getValue(0, "");
        select.close(info);
        return v;
    }
}
