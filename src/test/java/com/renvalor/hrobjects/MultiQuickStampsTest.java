/*
 * Exercises the multi quick stamps session, a singleton: production begin stamps are validated
 * against the session's current stamps and added to it, and the session is saved to and restored
 * from its file. After a simulated restart, the list save task writes the stamps to the stamp
 * table and the queued stamps web service sends them to the portal. Both tests share the
 * singleton, so setup closes it and restart() resets its private state by reflection. The portal
 * url and credentials go into the preferences before any send.
 */
package com.renvalor.hrobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.geopoint.GeoPoint;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.GTL.HREntitiesTuple;
import com.renvalor.hrobjects.asynctasks.GTL.GTL_StampsListSaveTask;
import com.renvalor.hrobjects.webservices.HRWS_GTL_SendStamps;
import com.renvalor.teststubs.hrportal.HrPortalStamps;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Multi quick production stamps: people read one after the other into the session, the session
 * kept on disk across a restart, then saved and sent to the portal by HRWS_GTL_SendStamps.
 */
@RunWith(AppRunner.class)
public class MultiQuickStampsTest {

    private HrPortalStandIn portal;
    private HrPortalStamps stamps;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        stamps = new HrPortalStamps().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
        // Closing the session here means each test starts with no saved session, which the first
        // test asserts.
        HRMultiQuickStampsSession.get().closeSession(context);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** The begin of work on the tuple, as the multi quick screen offers it. */
    static class Begin implements IHRStampProductionFactoryDataProvider {
        final IHREntitiesTuple tuple = new HREntitiesTuple();
        @Override public IModule getModule() { return null; }
        @Override public IHREntitiesTuple getTuple() { return tuple; }
        @Override public float getWorkedQuantity() { return 0; }
        @Override public float getDiscardedQuantity() { return 0; }
        @Override public String getNotes() { return "line 2"; }
        @Override public boolean isBeginStamp() { return true; }
        @Override public boolean isEndStamp() { return false; }
        @Override public boolean isGenericEndStamp() { return false; }
        @Override public boolean isValidForAttendanceBeginEnd() { return true; }
        @Override public boolean isValidForAttendanceGenericEnd() { return false; }
        @Override public IGeoPoint getGeoPoint() { return new GeoPoint(45.0, 9.0); }
        /**
         * Returns the current time at each call, so each stamp gets the time of its own read.
         */
        @Override public IHRDateTime getDateTime() { return HRDateTime.now(); }
        @Override public String getTimezoneOffset() { return "+01:00"; }
        @Override public String getDecodedNfcTag() { return null; }
        @Override public IHRStamp_Position getNfcTagPosition() { return null; }
        @Override public IHRStamp_Position getGeoPointPosition() { return null; }
    }

    /** Reads a person into the session as the receiver screen does once the badge is resolved. */
    private static void read(Begin begin, String emp) {
        // The person comes from StampRulesTest.person and the checks from the module config that
        // test loads.
        HRProductionStampMultiFactory factory = new HRProductionStampMultiFactory(begin, () -> StampRulesTest.person(emp), StampRulesTest.config());
        errorInfo ei = new errorInfo();
        // Validating against the session's current stamps lets the factory refuse a person who is
        // already read; the third errorInfo is not checked here.
        factory.validateStamp(HRMultiQuickStampsSession.get().getStamps(), ei, new errorInfo());
        assertTrue(ei.toString(), ei.isAllOk());
        HRMultiQuickStampsSession.get().addStamp(factory.getValidatedStamp());
    }

    /** The app is started again: the session has not looked for its file yet. */
    private static void restart() throws Exception {
        Field initialized = HRMultiQuickStampsSession.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(HRMultiQuickStampsSession.get(), false);
        // The singleton otherwise keeps its list across calls, so clearing it makes any stamp
        // present after restoreSession come from the file.
        HRMultiQuickStampsSession.get().getStamps().clear();
    }

    @Test
    public void savedSessionIsReportedAndRestored() {
        HRMultiQuickStampsSession session = HRMultiQuickStampsSession.get();
        // Setup closed any session, so nothing is saved yet.
        assertFalse(session.hasSavedSession(context));
        Begin begin = new Begin();
        session.initSession(begin);
        read(begin, "E7");
        assertTrue(session.saveSession(context));

        assertTrue(session.hasSavedSession(context));
        // Restore works here without a restart, and the one stamp read is found again.
        assertTrue(session.restoreSession(context));
        assertEquals(1, session.getStamps().size());
    }

    @Test
    public void sessionKeptAcrossRestartThenSavedAndSent() throws Exception {
        Begin begin = new Begin();
        HRMultiQuickStampsSession session = HRMultiQuickStampsSession.get();
        session.initSession(begin);
        read(begin, "E7");
        read(begin, "E8");
        assertTrue(session.saveSession(context));
        // Saving the session writes its file only: no production stamp for the user is pending in
        // the stamp table yet.
        assertEquals(0, HRStampData.countPendingRecords(IHRStamp.StampType.Production, "mrossi", new errorInfo()));

        restart();
        assertTrue(session.restoreSession(context));
        // Type, begin flag and notes come back from the file along with both stamps.
        assertEquals(IHRStamp.StampType.Production, session.getSessionType());
        assertTrue(session.isBegin());
        assertEquals("line 2", session.getNotes());
        assertEquals(2, session.getStamps().size());

        AtomicReference<errorInfo> saved = new AtomicReference<>();
        GTL_StampsListSaveTask task = new GTL_StampsListSaveTask(session.getStamps());
        // The listener records the errorInfo the save reports; while saved is null, it has not
        // run.
        task.setStampSaveListener((List<HRStampData> list, errorInfo e) -> saved.set(e));
        task.execute();
        // Waits at most 200 rounds of 25 ms, about 5 s, idling the main looper each round so work
        // posted there can run; if the listener never fires, saved stays null and the assertion
        // fails with "null" as its message.
        for (int i = 0; i < 200 && saved.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(saved.get()), saved.get() != null && saved.get().isAllOk());
        // The list save task stored both stamps as pending production records for the user.
        assertEquals(2, HRStampData.countPendingRecords(IHRStamp.StampType.Production, "mrossi", new errorInfo()));

        errorInfo ei = new errorInfo();
        HRWS_GTL_SendStamps send = new HRWS_GTL_SendStamps();
        // PrepareCall and QueueWebserviceTask put the send on the task queue, which the loop
        // drains by hand, each task loading its parameters into a fresh client.
        send.PrepareCall(ei);
        send.QueueWebserviceTask(IZTask.TaskPriority.Normal, 0, true, true, ei);
        HRQueueTask queued = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        while (queued.iterateTasks(tasks, ei)) {
            HRWS_GTL_SendStamps sender = new HRWS_GTL_SendStamps();
            sender.LoadWebserviceParameters(queued, ei);
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());

        assertEquals(2, stamps.getReceived().size());
        // The first received stamp carries the Start operation, matching the begin stamps read
        // into the session.
        assertEquals(IHRStamp_Production.StampOperation.Start.getAppCode(), stamps.getReceived().get(0).getInt("operation"));
        // Each stamp of the session is read back by its local row id and must be marked as sent.
        for (HRStampData sent : session.getStamps()) {
            HRStampData read = new HRStampData();
            read.setLocalRowId(sent.getLocalRowId());
            assertTrue(read.getByRowId(new errorInfo()));
            assertEquals(HRStampData.LOCAL_MODIFIED_SENT, read.getLocalModified());
        }

        // the saved session is closed: nothing is left to restore
        session.closeSession(context);
        // The session was closed before this restart, so restore finds nothing and returns false.
        restart();
        assertFalse(session.restoreSession(context));
    }
}
