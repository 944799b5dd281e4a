/*
 * Exercises HRQueueService by queueing real calls in the database, running the service once or
 * twice through onHandleIntent, and reading what HrPortalStandIn received, the tasks still queued
 * and the local broadcasts. Before each test a fresh portal with one user and a stamps handler is
 * started, its URL and the credentials go into ZPrefsContext, and a receiver gathers end and
 * per-task notify broadcasts into a shared list. A send that succeeds, or that demo mode refuses,
 * leaves the queue. A failed connection leaves the task Retrying with one retry. Tasks run highest
 * priority first, with queueing order breaking ties.
 */
package com.renvalor.hruilib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.hrobjects.HRBadgeInfo;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.webservices.HRQueuedCall;
import com.renvalor.hrobjects.webservices.HRWS_ERM_SendStamps;
import com.renvalor.hrobjects.webservices.HRWS_HUT_CalendarNotificationConfirmation;
import com.renvalor.teststubs.hrportal.HrPortalStamps;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The HR queue run by HRQueueService: a queued stamps send reaches the portal stand-in and leaves
 * the queue, an unreachable portal keeps it for a retry, demo mode refuses it; tasks run by
 * priority, then in the order they were queued.
 */
@RunWith(AppRunner.class)
public class HRQueueServiceTest {

    private HrPortalStandIn portal;
    private HrPortalStamps stamps;
    /**
     * Filled by the receiver registered in setup. JUnit builds a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        // Installs the stamps servlet and keeps its record of received sends; restart replaces it
        // when the portal is recreated.
        stamps = new HrPortalStamps().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
        IntentFilter filter = new IntentFilter(HRQueueService.END_DEQUEUE_ACTION);
        filter.addAction(HRQueueService.NOTIFY_DEQUEUE_ACTION);
        // Both actions go to one receiver; broadcast() later picks out the first intent with a
        // given action.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private static void queueStamp() {
        HRStampData s = new HRStampData();
        s.setStampType(IHRStamp.StampType.Attendance);
        s.setPersonInfo(new HRPersonInfo(new HREmpInfo(new HREmpIdent("C1", "E7"), HRvalues.DateTime.getMinDate(), HRvalues.DateTime.getMaxDate()),
                HRCompanyInfo.empty(), new HRSbjInfo(new HRSbjIdent("C1", "S1"), "MARIO", "ROSSI"), HRBadgeInfo.empty()));
        s.setDateTime(new HRDateTime(2024, 3, 4, 8, 30, 0));
        s.setDirection(IHRStamp.Direction.Enter);
        s.setGeoPoint(new GeoPoint(45.0, 9.0));
        errorInfo ei = new errorInfo();
        // The stamp is saved locally first. PrepareCall and QueueWebserviceTask then queue the
        // send as a Normal-priority task, and ei must stay clean throughout.
        assertTrue(ei.toString(), s.doSave(ei));
        HRWS_ERM_SendStamps send = new HRWS_ERM_SendStamps();
        send.PrepareCall(ei);
        send.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, ei);
        assertTrue(ei.toString(), ei.isAllOk());
    }

    private static void runService() {
        HRQueueService service = Robolectric.buildService(HRQueueService.class).create().get();
        service.onHandleIntent(new Intent().putExtra(HRQueueService.RUN_IN_FOREGROUND_EXTRA, false));
        // Idles the main looper so the local broadcasts sent during the run reach the receiver
        // before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Status and retries of the tasks still queued (Pending or Retrying). */
    private static List<int[]> queued() {
        List<int[]> tasks = new ArrayList<>();
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer it = new DbIteratorContainer();
        errorInfo ei = new errorInfo();
        // Each iterateTasks call loads the next queued task into task until none is left. An error
        // also ends the loop and fails the assert below.
        while (task.iterateTasks(it, ei))
            tasks.add(new int[]{task.getStatusValue(), task.getRetries()});
        assertTrue(ei.toString(), ei.isAllOk());
        return tasks;
    }

    private Intent broadcast(String action) {
        // Returns the first broadcast with the action, or null if none was sent.
        for (Intent i : broadcasts)
            if (action.equals(i.getAction()))
                return i;
        return null;
    }

    @Test
    public void queuedSendReachesThePortalAndLeavesTheQueue() {
        queueStamp();
        runService();

        assertEquals(1, stamps.getReceived().size());
        assertTrue(queued().isEmpty());
        assertTrue(broadcast(HRQueueService.END_DEQUEUE_ACTION) != null);
        Intent notify = broadcast(HRQueueService.NOTIFY_DEQUEUE_ACTION);
        assertEquals(HRWS_ERM_SendStamps.class.getSimpleName(), notify.getStringExtra(HRQueueService.NOTIFY_TASK_NAME));
        // The default of true makes a missing extra fail the check, so the extra must be present
        // and false.
        assertFalse(notify.getBooleanExtra(HRQueueService.NOTIFY_TASK_ERROR, true));
    }

    @Test
    public void unreachablePortalKeepsTheTaskForARetry() {
        queueStamp();
        // Closing the portal before the run makes the connection fail.
        portal.close();
        runService();

        List<int[]> left = queued();
        assertEquals(1, left.size());
        // Each entry is {status, retries}. One failed attempt leaves the task Retrying with a
        // retry count of 1.
        assertEquals(IZTask.TaskStatus.Retrying.getCode(), left.get(0)[0]);
        assertEquals(1, left.get(0)[1]);

        // the portal is back: the next run sends it
        portal = restart();
        runService();
        assertEquals(1, stamps.getReceived().size());
        assertTrue(queued().isEmpty());
    }

    /**
     * Checked exceptions from starting the portal become an AssertionError, so the calling test
     * needs no throws clause.
     */
    private HrPortalStandIn restart() {
        try {
            HrPortalStandIn again = new HrPortalStandIn();
            again.addUser("mrossi", "secret", 42);
            stamps = new HrPortalStamps().install(again);
            ZPrefsContext.get().setSiteUrl(again.getUrl());
            return again;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tasksAreDequeuedByPriorityThenInQueueingOrder() {
        String servlet = "hhut_fwsmocalendarconfirm";
        // Lets the portal accept and record calls to this servlet.
        portal.queue.accept(servlet);
        // Queued as A Normal, B Low, C High and D Normal. The expected run order is C (High), then
        // A and D (Normal, in queueing order), then B (Low).
        String[][] calls = {{"A", "Normal"}, {"B", "Low"}, {"C", "High"}, {"D", "Normal"}};
        errorInfo ei = new errorInfo();
        for (String[] call : calls)
            HRQueuedCall.enqueue(HRWS_HUT_CalendarNotificationConfirmation.class, servlet, HRWebApplication.HUT,
                    Collections.singletonMap("pID", call[0]), IZTask.TaskPriority.valueOf(call[1]), 0, false, ei);
        assertTrue(ei.toString(), ei.isAllOk());
        runService();

        List<String> order = new ArrayList<>();
        for (Map<String, String> received : portal.queue.getReceived(servlet))
            order.add(received.get("pID"));
        assertEquals(Arrays.asList("C", "A", "D", "B"), order);
        assertTrue(queued().isEmpty());
    }

    @Test
    public void demoModeRefusesTheSend() {
        queueStamp();
        ZPrefsContext.get().setSiteUrl("https://demo.vendor.example/hr");
        // Confirms the URL just set is seen as demo mode before the run.
        assertTrue(ZPrefsContext.get().isInDemoMode());
        runService();

        assertTrue(stamps.getReceived().isEmpty());
        // The refused task is removed rather than kept for a retry.
        assertTrue(queued().isEmpty());
        Intent notify = broadcast(HRQueueService.NOTIFY_DEQUEUE_ACTION);
        // The default of false makes a missing extra fail the check, so the extra must be present
        // and true.
        assertTrue(notify.getBooleanExtra(HRQueueService.NOTIFY_TASK_ERROR, false));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.renvalor.hruilib.R.string.task_not_executable_in_demo_mode),
                notify.getStringExtra(HRQueueService.NOTIFY_MESSAGE));
    }
}
