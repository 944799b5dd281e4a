/*
 * Tests the sending of workflow requests end to end against a local test portal whose address and
 * credentials are put into ZPrefsContext. Drafts are saved with saveLocalDraft, sendTask runs
 * HRW_SendRequestTask until a callback fires, and runQueue drains the queued tasks. runQueue
 * rebuilds each sender from its task type and runs load, call and process in that order. Results
 * are read with SQL on the app database and from the portal's record of received calls. Further
 * tests cover the approver's advance and the draft checks on change-of-shift times and shift id.
 */
package com.renvalor.hrobjects.HRW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.IHRQueuableSendHelper;
import com.renvalor.hrobjects.HREmpIdent;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.asynctasks.HRW.HRW_SendRequestTask;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hrobjects.webservices.HRQueueableSendHelperFactory;
import com.renvalor.teststubs.hrportal.HrPortalHrw;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * Workflow requests written on the device (a justification and a change of shift) are queued by
 * HRW_SendRequestTask, sent by the HR queue (HRWS_HRW_SendRequest), and the portal's answer
 * replaces the local drafts with the stored requests.
 */
@RunWith(AppRunner.class)
public class WorkflowSendRequestTest {

    private HrPortalStandIn portal;
    private HrPortalHrw hrw;

    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        hrw = new HrPortalHrw().install(portal);
        // The site URL, user name and password match the portal user added just above.
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private static String value(String sql) {
        DbSelect select = DbSelector.get().createSelect();
        select.setSqlString(sql);
        errorInfo info = new errorInfo();
        assertTrue(info.toString(), select.select(info));
        String result = select.getValue(0, "");
        select.close(info);
        return result;
    }

    /** Runs HRW_SendRequestTask and returns the callback it called. */
    private static String sendTask() throws Exception {
        // The test polls for the callback: up to 200 rounds of a 25 ms sleep plus idling the main
        // looper, about five seconds in all; only the first callback is returned, and an empty
        // string means none came.
        List<String> called = new ArrayList<>();
        HRW_SendRequestTask task = new HRW_SendRequestTask();
        task.setSendRequestCallback(new HRW_SendRequestTask.SendRequestCallback() {
            public void onRequestEnqueued() { called.add("enqueued"); }
            public void onRequestSendError(errorInfo errorInfo) { called.add("error " + errorInfo); }
            public void onNoRequestEnqueued() { called.add("nothing"); }
        });
        task.execute();
        for (int i = 0; i < 200 && called.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return called.isEmpty() ? "" : called.get(0);
    }

    /** Runs the queued tasks as HRQueueService does: the sender rebuilt by its name. */
    private static void runQueue() {
        // One errorInfo gathers errors across all tasks and is asserted once after the loop; the
        // loop does not stop when a task reports an error.
        errorInfo ei = new errorInfo();
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        while (task.iterateTasks(tasks, ei)) {
            // The factory builds a sender from the stored task type; parameters are loaded from
            // the task before the call, and the answer is processed after it.
            IHRQueuableSendHelper sender = HRQueueableSendHelperFactory.factoryWebService(task.getTaskType());
            sender.LoadWebserviceParameters(task, ei);
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());
    }

    @Test
    public void draftsAreSentAndReplacedByThePortalsRequests() throws Exception {
        hrw.describe("FER", "Holiday");
        hrw.describe("T2", "Afternoon shift");
        errorInfo ei = new errorInfo();
        HRRequest_Justification justification = new HRRequest_Justification();
        justification.setEmpIdent(new HREmpIdent("C1", "E7"));
        justification.setDateRange(new HRDate(2026, 3, 4).toOneDayRange());
        justification.setReasonId("FER");
        justification.setJustificationBehaviour(4);
        justification.setStartTime(new HRSpecializedTime(9, 0, false, false));
        justification.setEndTime(new HRSpecializedTime(11, 30, false, false));
        assertTrue(ei.toString(), justification.saveLocalDraft(ei));
        HRRequest_ChangeShift changeShift = new HRRequest_ChangeShift();
        changeShift.setEmpIdent(new HREmpIdent("C1", "E7"));
        changeShift.setDateRange(new HRDate(2026, 3, 5).toOneDayRange());
        changeShift.setReasonId("CS");
        changeShift.setJustificationBehaviour(12);
        changeShift.setShiftId("T2");
        assertTrue(ei.toString(), changeShift.saveLocalDraft(ei));

        // enqueued means the task found drafts to queue; runQueue then sends them to the portal.
        assertEquals("enqueued", sendTask());
        runQueue();

        // Both drafts go out in a single send-requests call.
        assertEquals(1, hrw.getReceived(HrPortalHrw.SERVLET_SEND_REQUESTS).size());
        JSONObject sent = hrw.getRequests().get(0);
        // The first request received is the justification, sent with type O and its 9:00 start
        // written as 09:00:00.
        assertEquals("O", sent.getString("type"));
        assertEquals("09:00:00", sent.getString("time_start"));
        // The local drafts are replaced by the portal's R1 and R2; times are stored as hours times
        // 100 plus minutes, so 9:00 is 900 and 11:30 is 1130, and the change of shift carries 0
        // for both.
        assertEquals("R1|1|3|FER|4|900|1130,R2|2|3|CS|12|0|0", value("select group_concat(r, ',') from (select req_number || '|' || req_source"
                + " || '|' || status || '|' || reason_id || '|' || behaviour || '|' || start_time || '|' || end_time r from requests order by req_number)"));
        assertEquals("T2", value("select shift_id from requests where req_number = 'R2'"));
        // The descriptions given with describe are stored for E7 as reason and shift names.
        assertEquals("Holiday", value("select description from hr_employee_reasons where employee_id = 'E7' and reason_id = 'FER'"));
        assertEquals("Afternoon shift", value("select description from hrw_employee_shifts where employee_id = 'E7' and shift_id = 'T2'"));
        // A second run finds nothing left to send.
        assertEquals("nothing", sendTask());
    }

    @Test
    public void theApproversApprovalIsSentAndTheAnswerStored() throws Exception {
        errorInfo ei = new errorInfo();
        HRRequest_Justification justification = new HRRequest_Justification();
        justification.setEmpIdent(new HREmpIdent("C1", "E7"));
        justification.setDateRange(new HRDate(2026, 3, 4).toOneDayRange());
        justification.setReasonId("FER");
        justification.setJustificationBehaviour(1);
        assertTrue(ei.toString(), justification.saveLocalDraft(ei));
        assertEquals("enqueued", sendTask());
        runQueue();

        HRRequest_Justification pending = new HRRequest_Justification();
        // The stored request comes back as Pending; the approval with note ok is recorded through
        // enqueueAdvance before the advance task runs.
        pending.listByStatus(com.renvalor.hrinterfaces.IHRRequest.RequestStatus.Pending, ei).get(0)
                .enqueueAdvance(HRRequestHRW.ADVANCE_APPROVER_APPROVE, "ok", ei);
        List<String> called = new ArrayList<>();
        com.renvalor.hrobjects.asynctasks.HRW.HRW_AdvanceRequestTask task = new com.renvalor.hrobjects.asynctasks.HRW.HRW_AdvanceRequestTask();
        task.setAdvanceRequestCallback(new com.renvalor.hrobjects.asynctasks.HRW.HRW_AdvanceRequestTask.AdvanceRequestCallback() {
            public void onAdvanceRequestEnqueued() { called.add("enqueued"); }
            public void onAdvanceRequestError(errorInfo err) { called.add("error " + err); }
            public void onNoAdvanceRequestEnqueued() { called.add("nothing"); }
        });
        task.execute();
        // Polls the same way as sendTask, about five seconds at most.
        for (int i = 0; i < 200 && called.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Comparing the whole list proves exactly one callback had fired by then.
        assertEquals("[enqueued]", called.toString());
        runQueue();

        assertEquals(1, hrw.getReceived(HrPortalHrw.SERVLET_ADVANCE_REQUESTS).size());
        // After the portal's answer R1 has status 4, and no row is left in request_wf_actions_se.
        assertEquals("R1|4", value("select req_number || '|' || status from requests"));
        assertEquals("0", value("select count(*) from request_wf_actions_se"));
    }

    @Test
    public void thePlannedTimesOfANewShiftMustNotOverlap() {
        HRRequest_ChangeShift changeShift = new HRRequest_ChangeShift();
        changeShift.setEmpIdent(new HREmpIdent("C1", "E7"));
        changeShift.setDateRange(new HRDate(2026, 3, 5).toOneDayRange());
        changeShift.setReasonId("CS");
        changeShift.setJustificationBehaviour(13);
        // Pair 0 runs 8:00-12:00 and pair 1 starts at 11:00, an hour before pair 0 ends, so the
        // save is refused.
        changeShift.setShiftTime(true, 0, new HRSpecializedTime(8, 0, false, false));
        changeShift.setShiftTime(false, 0, new HRSpecializedTime(12, 0, false, false));
        changeShift.setShiftTime(true, 1, new HRSpecializedTime(11, 0, false, false));
        changeShift.setShiftTime(false, 1, new HRSpecializedTime(17, 0, false, false));
        errorInfo ei = new errorInfo();
        assertFalse(changeShift.saveLocalDraft(ei));

        // Moving pair 1 to 13:00 removes the overlap; cs_times then stores all eight ends as hhmm
        // values, with the unused pairs as 0.
        changeShift.setShiftTime(true, 1, new HRSpecializedTime(13, 0, false, false));
        ei = new errorInfo();
        assertTrue(ei.toString(), changeShift.saveLocalDraft(ei));
        assertEquals("800,1200,1300,1700,0,0,0,0", value("select cs_times from requests"));
    }

    @Test
    public void aNewShiftMayUseAllFourPairs() {
        HRRequest_ChangeShift changeShift = new HRRequest_ChangeShift();
        changeShift.setEmpIdent(new HREmpIdent("C1", "E7"));
        changeShift.setDateRange(new HRDate(2026, 3, 5).toOneDayRange());
        changeShift.setReasonId("CS");
        changeShift.setJustificationBehaviour(13);
        // Each row gives start hour, start minute, end hour and end minute; the pairs never
        // overlap, with gaps of 30, 60 and 30 minutes between them.
        int[][] pairs = { { 8, 0, 10, 0 }, { 10, 30, 12, 0 }, { 13, 0, 15, 0 }, { 15, 30, 17, 0 } };
        for (int i = 0; i < 4; i++) {
            changeShift.setShiftTime(true, i, new HRSpecializedTime(pairs[i][0], pairs[i][1], false, false));
            changeShift.setShiftTime(false, i, new HRSpecializedTime(pairs[i][2], pairs[i][3], false, false));
        }
        errorInfo ei = new errorInfo();
        assertTrue(ei.toString(), changeShift.saveLocalDraft(ei));
        assertEquals("800,1000,1030,1200,1300,1500,1530,1700", value("select cs_times from requests"));
    }

    @Test
    public void aShiftChangeNeedsTheNewShift() {
        errorInfo ei = new errorInfo();
        HRRequest_ChangeShift changeShift = new HRRequest_ChangeShift();
        changeShift.setEmpIdent(new HREmpIdent("C1", "E7"));
        changeShift.setDateRange(new HRDate(2026, 3, 5).toOneDayRange());
        changeShift.setReasonId("CS");
        changeShift.setJustificationBehaviour(12);
        // Behaviour 12 with no shift id set is refused, and the count shows no row was written.
        assertFalse(changeShift.saveLocalDraft(ei));
        assertEquals("0", value("select count(*) from requests"));
    }
}
