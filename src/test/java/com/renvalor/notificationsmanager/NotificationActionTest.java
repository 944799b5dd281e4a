package com.renvalor.notificationsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hr.hrsuite.ScreenSteps;
import com.renvalor.hrinterfaces.enums.HRMobile;
import com.renvalor.hrnotifications.AbsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.ERM.PublishedPersonalDocumentNotificationDescriptor;
import com.renvalor.hrnotifications.services.ERM.MarkPersonalDocumentAsReadService;
import com.renvalor.hrobjects.ERM.HRUserPersonalDocument;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.ws.HRwsERMMarkPersonalDocumentsClient;
import com.renvalor.hrprotobuf.erm.HrPersonalDocument;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A published personal document notification with the "mark as read" action the app model sets at
 * startup: the action
 * of the posted notification runs its service, which marks the stored document, queues the call
 * that reaches the portal, and removes the notification.
 */
@RunWith(AppRunner.class)
public class NotificationActionTest {

    private HrPortalStandIn portal;
    /**
     * Records each call made to the ERM servlets; the test reads the mark-documents call from it
     * at the end.
     */
    private HrPortalErm erm;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        portal.setSubject("mrossi", "C1", "S1", "MARIO", "ROSSI");
        portal.addEmployee("mrossi", "C1", "E7", "20200115", true);
        // The personal documents module is licensed to this user; it is the module_id the payload
        // names, so canNotify's module check can pass.
        portal.licenseModule("mrossi", HRMobile.Module.ERM_personal_documents, "2099-12-31");
        portal.setPortalInfo(1234, "LIC-9");
        erm = new HrPortalErm().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void login() throws Exception {
        ScreenSteps.login(portal.getUrl());
    }

    @Test
    public void markAsReadActionReachesThePortal() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();

        // the payload of the push message, turned into its descriptor as the factory does
        Map<String, String> data = new HashMap<>();
        data.put("message_tag", "doc-1");
        data.put("notification_type", "PERSONALDOC");
        data.put("title", "New payslip");
        data.put("body", "Your payslip of May is available");
        data.put("user_id", "42");
        data.put("module_id", HRMobile.Module.ERM_personal_documents);
        data.put("channel_id", "info");
        data.put("item_id", "D1");
        data.put("item_title", "Payslip May");
        // The descriptor is built by hand from tag and type. Every payload entry is copied as an
        // extra, and setKnownFieldsFromMap then fills the fields it recognises, such as the item
        // id "D1".
        AbsNotificationDescriptor descriptor = new PublishedPersonalDocumentNotificationDescriptor(data.get("message_tag"), data.get("notification_type"));
        for (Map.Entry<String, String> entry : data.entrySet())
            descriptor.putExtra(entry.getKey(), entry.getValue());
        descriptor.setKnownFieldsFromMap(data);

        NotificationManager manager = new NotificationManager(app);
        errorInfo ei = new errorInfo();
        // canNotify must succeed before notify is called; if it fails, ei's text explains why.
        assertTrue(ei.toString(), manager.canNotify(descriptor, ei));
        manager.notify(app, descriptor);

        // the document is stored unread; the notification offers the action
        HRUserPersonalDocument doc = new HRUserPersonalDocument();
        doc.emptyValues();
        doc.setItemId("D1");
        doc.setUserId(42);
        assertTrue(doc.getByPrimaryKey(ei));
        assertTrue(doc.canMarkAsRead());
        android.app.NotificationManager system = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system manager keeps the notification under tag "doc-1" and an id equal to that
        // tag's hashCode.
        Notification posted = shadowOf(system).getNotification("doc-1", "doc-1".hashCode());
        assertNotNull(posted);
        assertEquals(1, posted.actions.length);
        assertEquals(app.getString(com.renvalor.hrnotifications.R.string.mark_as_read), posted.actions[0].title.toString());

        // the user taps it: its service runs with the intent the notification holds
        Intent action = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        assertEquals(MarkPersonalDocumentAsReadService.class.getName(), action.getComponent().getClassName());
        Robolectric.buildIntentService(MarkPersonalDocumentAsReadService.class, action).create().handleIntent();

        // Re-reading the document shows it read, and the notification under the same tag and id is
        // gone.
        assertTrue(doc.getByPrimaryKey(ei));
        assertTrue(doc.isRead());
        assertNull(shadowOf(system).getNotification("doc-1", "doc-1".hashCode()));

        // the queued call, run as the HR queue does, reaches the portal
        HRQueueTask task = new HRQueueTask();
        assertTrue(ei.toString(), task.iterateTasks(new DbIteratorContainer(), ei));
        HRwsERMMarkPersonalDocumentsClient sender = new HRwsERMMarkPersonalDocumentsClient();
        sender.LoadWebserviceParameters(task, ei);
        sender.ExecuteWebserviceCall(ei);
        sender.ExecuteWebserviceProcessData(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        List<Map<String, String>> calls = erm.getReceived(HrPortalErm.SERVLET_MARK_DOCUMENTS);
        assertEquals(1, calls.size());
        // pOPERATIONS carries a Base64 string of a protobuf MarkPersonalDocumentsParameter; its
        // first document must be "D1".
        HrPersonalDocument.MarkPersonalDocumentsParameter sent = HrPersonalDocument.MarkPersonalDocumentsParameter
                .parseFrom(Base64.getDecoder().decode(calls.get(0).get("pOPERATIONS")));
        assertEquals("D1", sent.getDocuments(0).getId());
    }
}
