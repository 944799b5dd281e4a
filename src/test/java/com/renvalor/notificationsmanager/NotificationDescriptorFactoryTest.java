/*
 * Tests how NotificationDescriptorFactory.createDescriptorFromMap chooses a descriptor from
 * "notification_type", using one shared payload in which only the type varies. An unrecognised
 * type must give exactly SimpleNotificationDescriptor. Each of twelve HUT type strings must give
 * its paired class, with tag, id, type, title and body taken from the payload. A shift-change
 * request without its request keys must report -1 for both request number and row. The first
 * factory argument is null in every call; the application context is passed only to getTitle and
 * getBody.
 */
package com.renvalor.notificationsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrnotifications.notifications.HUT.CalendarOperatorChangedNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.PublishedPeriodNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeApproverRequestWithActionsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeCanceledNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeRequestNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeRequestWithActionsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeRevokedNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftChangeShiftApproveRequestNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftDirectRequestApproverNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftDirectRequestApproverWithActionsNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftDirectRequestCanceledNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftDirectRequestRejectedNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.HUT.ShiftRequestNotificationDescriptor;
import com.renvalor.hrnotifications.notifications.SimpleNotificationDescriptor;
import com.renvalor.hrnotificationsinterfaces.IHRNotificationDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The factory's choice of descriptor by "notification_type": an unknown type gets the simple
 * descriptor; the HUT descriptors, whose constructors name their arguments title and body, receive
 * the message tag and the type from the factory, and take title and body from the payload.
 */
@RunWith(AppRunner.class)
public class NotificationDescriptorFactoryTest {

    /**
     * Request keys are given in decimal form, "12.0" and "3.0", yet the descriptors are expected
     * to report 12 and 3. Tag "msg-9", title "Title" and body "Body" are the values every
     * assertion compares against.
     */
    private static Map<String, String> payload(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("message_tag", "msg-9");
        data.put("notification_type", type);
        data.put("title", "Title");
        data.put("body", "Body");
        data.put("user_id", "42");
        data.put("req_id", "12.0");
        data.put("req_row_id", "3.0");
        data.put("dtStart", "2026-12-14");
        data.put("dtEnd", "2026-12-15");
        return data;
    }

    @Test
    public void unknownTypeFallsBackToTheSimpleDescriptor() {
        IHRNotificationDescriptor descriptor = NotificationDescriptorFactory.createDescriptorFromMap(null, payload("SOMETHINGNEW"));
        // assertSame on the class rejects subclasses, so the fallback must be the simple
        // descriptor itself; type echoes the unknown string unchanged.
        assertSame(SimpleNotificationDescriptor.class, descriptor.getClass());
        assertEquals("msg-9", descriptor.getNotificationTag());
        assertEquals("SOMETHINGNEW", descriptor.getType());
        assertEquals("Title", descriptor.getTitle(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void hutDescriptorsGetTagAndTypeAsTheFactoryPassesThem() {
        // Each key is a type string and each value is the exact class the factory must return for
        // it; insertion order keeps the checks running in the listed order.
        Map<String, Class<?>> hut = new LinkedHashMap<>();
        hut.put("SHIFTCHANGEREQUEST", ShiftChangeRequestNotificationDescriptor.class);
        hut.put("SHIFTCHANGEREQUESTWITHACTIONS", ShiftChangeRequestWithActionsNotificationDescriptor.class);
        hut.put("SHIFTCHANGECANCELED", ShiftChangeCanceledNotificationDescriptor.class);
        hut.put("SHIFTCHANGEREVOKED", ShiftChangeRevokedNotificationDescriptor.class);
        hut.put("SHIFTAPPROVERCHANGEREQUEST", ShiftChangeShiftApproveRequestNotificationDescriptor.class);
        hut.put("SHIFTAPPROVERCHANGEREQUESTWITHACTIONS", ShiftChangeApproverRequestWithActionsNotificationDescriptor.class);
        hut.put("SHIFTDIRECTREQUESTCANCELED", ShiftDirectRequestCanceledNotificationDescriptor.class);
        hut.put("SHIFTDIRECTREQUESTREJECTED", ShiftDirectRequestRejectedNotificationDescriptor.class);
        hut.put("SHIFTAPPROVERDIRECTREQUEST", ShiftDirectRequestApproverNotificationDescriptor.class);
        hut.put("SHIFTAPPROVERDIRECTREQUESTWITHACTIONS", ShiftDirectRequestApproverWithActionsNotificationDescriptor.class);
        hut.put("SHIFTPERIODPUBLISH", PublishedPeriodNotificationDescriptor.class);
        hut.put("SHIFTOPERCALENDARCHANGE", CalendarOperatorChangedNotificationDescriptor.class);

        Context context = RuntimeEnvironment.getApplication();
        for (Map.Entry<String, Class<?>> type : hut.entrySet()) {
            IHRNotificationDescriptor descriptor = NotificationDescriptorFactory.createDescriptorFromMap(null, payload(type.getKey()));
            assertSame(type.getValue(), descriptor.getClass());
            // Passing the type key as the assertion message names the type that failed.
            assertEquals(type.getKey(), "msg-9", descriptor.getNotificationTag());
            // The notification id is the tag's String.hashCode, the same rule the posting tests
            // use to find a notification.
            assertEquals("msg-9".hashCode(), descriptor.getNotificationId());
            assertEquals(type.getKey(), descriptor.getType());
            assertEquals(type.getKey(), "Title", descriptor.getTitle(context));
            assertEquals(type.getKey(), "Body", descriptor.getBody(context));
            // Only descriptors that extend ShiftRequestNotificationDescriptor carry a request
            // number and row; "12.0" and "3.0" must come back as 12 and 3.
            if (descriptor instanceof ShiftRequestNotificationDescriptor) {
                assertEquals(type.getKey(), 12, ((ShiftRequestNotificationDescriptor) descriptor).getRequestNumber());
                assertEquals(type.getKey(), 3, ((ShiftRequestNotificationDescriptor) descriptor).getRequestRowId());
            }
        }
    }

    @Test
    public void shiftRequestWithoutRequestKeysFallsBackToMinusOne() {
        // All four request keys are removed. The cast shows SHIFTCHANGEREQUEST still yields a
        // ShiftRequestNotificationDescriptor, and both missing numbers fall back to -1.
        Map<String, String> data = payload("SHIFTCHANGEREQUEST");
        data.remove("req_id");
        data.remove("req_row_id");
        data.remove("dtStart");
        data.remove("dtEnd");
        ShiftRequestNotificationDescriptor descriptor = (ShiftRequestNotificationDescriptor) NotificationDescriptorFactory.createDescriptorFromMap(null, data);
        assertEquals(-1, descriptor.getRequestNumber());
        assertEquals(-1, descriptor.getRequestRowId());
    }
}
