/*
 * Exercises the attendance stamp send path. Stamps saved through HRStampData become pending, and
 * HRWS_ERM_SendStamps queues them as a task. runQueue then iterates the stored tasks and drives a
 * sender through its load, call and process steps in that order. The portal's stamp endpoint
 * records each stamp it receives and answers. The tests then reread every stored row to check its
 * local-modified state and geofence id. Both answer forms are covered (the default API level and
 * level 1), as well as an insert refused because of an earlier error.
 */
package com.renvalor.hrobjects.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HREmpInfo;
import com.renvalor.hrobjects.HRCompanyInfo;
import com.renvalor.hrobjects.HRBadgeInfo;
import com.renvalor.hrobjects.HRSbjIdent;
import com.renvalor.hrobjects.HRSbjInfo;
import com.renvalor.hrinterfaces.enums.HRvalues;
import com.renvalor.teststubs.hrportal.HrPortalStamps;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Attendance stamps stored on the device, queued by HRWS_ERM_SendStamps and sent as the HR queue
 * runs a task, with the portal's answer (both API-level forms) written back on the stored stamps.
 */
@RunWith(AppRunner.class)
public class SendStampsTest {

    private HrPortalStandIn portal;
    /**
     * Stamp endpoint installed on the portal; it holds the zones and refused employees set by a
     * test and the JSON of each stamp received.
     */
    private HrPortalStamps stamps;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        stamps = new HrPortalStamps().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Builds and saves one attendance stamp for employee emp of company C1 at a fixed time and
     * position. The save must succeed, so each call leaves one more pending record.
     */
    private static HRStampData stamp(String emp, IHRStamp.Direction direction, double lat, double lon) {
        HRStampData s = new HRStampData();
        s.setStampType(IHRStamp.StampType.Attendance);
        // The employment runs from the minimum to the maximum date, so the fixed stamp time always
        // falls inside it.
        s.setPersonInfo(new HRPersonInfo(new HREmpInfo(new HREmpIdent("C1", emp), HRvalues.DateTime.getMinDate(), HRvalues.DateTime.getMaxDate()),
                HRCompanyInfo.empty(), new HRSbjInfo(new HRSbjIdent("C1", "S1"), "MARIO", "ROSSI"), HRBadgeInfo.empty()));
        s.setDateTime(new HRDateTime(2024, 3, 4, 8, 30, 0));
        s.setDirection(direction);
        s.setGeoPoint(new GeoPoint(lat, lon));
        errorInfo ei = new errorInfo();
        assertTrue(ei.toString(), s.doSave(ei));
        return s;
    }

    /** Runs the queued tasks as HRQueueService does for a sender. */
    private static void runQueue() {
        errorInfo ei = new errorInfo();
        // iterateTasks fills task with the next stored task, keeps its position in tasks and
        // returns false once none is left.
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        int run = 0;
        while (task.iterateTasks(tasks, ei)) {
            // A fresh sender for each task. Processing works on the answer obtained by the call,
            // so the three steps must run in this order.
            HRWS_ERM_SendStamps sender = new HRWS_ERM_SendStamps();
            sender.LoadWebserviceParameters(task, ei);
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
            run++;
        }
        assertTrue(ei.toString(), ei.isAllOk());
        // All stamps pending when queueSend ran go into a single task, so exactly one task runs
        // even with three stamps.
        assertEquals(1, run);
    }

    /**
     * Rereads the row by its local id into a new object, so the result is what the send wrote to
     * the database, not the in-memory stamp.
     */
    private static short state(HRStampData s) {
        HRStampData read = new HRStampData();
        read.setLocalRowId(s.getLocalRowId());
        assertTrue(read.getByRowId(new errorInfo()));
        return read.getLocalModified();
    }

    private static void queueSend() {
        errorInfo ei = new errorInfo();
        // All three stamps the test saved must be pending before the task is queued.
        assertEquals(3, HRStampData.countPendingRecords(IHRStamp.StampType.Attendance, "mrossi", ei));
        HRWS_ERM_SendStamps send = new HRWS_ERM_SendStamps();
        // Prepares the call from the pending stamps and stores the task; nothing is sent until
        // runQueue.
        send.PrepareCall(ei);
        send.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, ei);
        assertTrue(ei.toString(), ei.isAllOk());
    }

    @Test
    public void answerRowsConfirmOutOfZoneAndMissingStamps() throws Exception {
        // Zone of radius 200 centred at 45.0 N 9.0 E. The first stamp is 0.0005 degrees of
        // latitude north of the centre (about 56 m) and counts as in the zone. The second is about
        // 0.1 degrees away and counts as out of it.
        stamps.addZone("GATE-A", 45.0, 9.0, 200);
        // The portal refuses stamps of employee E9 of company C1.
        stamps.refuseEmployee("C1", "E9");
        HRStampData inZone = stamp("E7", IHRStamp.Direction.Enter, 45.0005, 9.0);
        HRStampData outOfZone = stamp("E7", IHRStamp.Direction.Exit, 45.1, 9.1);
        HRStampData refused = stamp("E9", IHRStamp.Direction.Enter, 45.0, 9.0);
        queueSend();
        runQueue();

        assertEquals(3, stamps.getReceived().size());
        JSONObject first = stamps.getReceived().get(0);
        // Received stamps carry the local row id and the direction's app code, so the first one
        // received matches the in-zone stamp saved first.
        assertEquals(inZone.getLocalRowId(), first.getLong("row_id"));
        assertEquals(IHRStamp.Direction.Enter.getAppCode(), first.getInt("direction"));
        // 0 marks a stamp the portal confirmed, and -1 one it did not (out of zone or refused).
        // Neither state counts as pending, as the last check shows.
        assertEquals(0, state(inZone));
        assertEquals(-1, state(outOfZone));
        assertEquals(-1, state(refused));
        HRStampData read = new HRStampData();
        read.setLocalRowId(inZone.getLocalRowId());
        read.getByRowId(new errorInfo());
        // The zone id from the answer is written onto the confirmed stamp.
        assertEquals("GATE-A", read.getGeofenceId());
        assertEquals(0, HRStampData.countPendingRecords(IHRStamp.StampType.Attendance, "mrossi", new errorInfo()));
    }

    @Test
    public void olderPortalsEchoTheRowIds() throws Exception {
        // API level 1 selects the older answer form, which echoes the accepted row ids; the
        // refused stamp is not echoed and ends at -1.
        stamps.setApiLevel(1);
        stamps.refuseEmployee("C1", "E9");
        HRStampData a = stamp("E7", IHRStamp.Direction.Enter, 45.0, 9.0);
        HRStampData b = stamp("E7", IHRStamp.Direction.Exit, 45.0, 9.0);
        HRStampData refused = stamp("E9", IHRStamp.Direction.Exit, 45.0, 9.0);
        queueSend();
        runQueue();
        assertEquals(0, state(a));
        assertEquals(0, state(b));
        assertEquals(-1, state(refused));
    }

    @Test
    public void insertSkippedForAnEarlierErrorIsNoSuccess() {
        HRStampData s = new HRStampData();
        s.setStampType(IHRStamp.StampType.Attendance);
        s.setUserName("mrossi");
        s.setDateTime(new HRDateTime(2024, 3, 4, 8, 30, 0));
        errorInfo ei = new errorInfo();
        // With an error already in ei, doInsert returns false and nothing is inserted, so no stamp
        // is pending.
        ei.addError("earlier step failed");
        assertFalse(s.doInsert(ei));
        assertEquals(0, HRStampData.countPendingRecords(IHRStamp.StampType.Attendance, "mrossi", new errorInfo()));
    }
}
