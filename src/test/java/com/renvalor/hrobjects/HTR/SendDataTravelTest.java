/*
 * Runs three travel sends against a local portal server. Each send is queued by a client's
 * PrepareCall and QueueWebserviceTask, then run by looping over the task queue with load, call and
 * process in that order. The first test stores a travel and two route points as downloaded and
 * changes them. It then checks that the answer leaves the taken rows unchanged, keeps the refused
 * one pending with its error, and stores the ticket the server added, with its attachment. The
 * second test sends an approver's decision on a travel request and reads the operation the server
 * received. The third queues a copy of a travel and finds the new travel stored.
 */
package com.renvalor.hrobjects.HTR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbBidirectionalDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.ws.HRwsHTRAdvanceRequestsTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendCopyTravelClient;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataTravelClient;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Travels: the user changes a travel and its route; the queued two-way sender
 * (HRwsHTRSendDataTravelClient) sends them, the portal takes the head and one route point, refuses
 * the other, and answers the travel with the ticket it booked: the answer is stored row by row. The
 * approver's decision on a travel request goes with HRwsHTRAdvanceRequestsTravelClient.
 */
@RunWith(AppRunner.class)
public class SendDataTravelTest {

    /**
     * Key of travel 12 of 2024 for employee C1/E7, shared by the head, the route rows, the ticket
     * and the copy.
     */
    private static final HrHtrData.HTRTravelIdent TRAVEL = HrHtrData.HTRTravelIdent.newBuilder()
            .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7"))
            .setYear(2024).setTravelNr(12).build();

    private HrPortalStandIn portal;
    private HrPortalHtr htr;

    /**
     * A new server with one user, and the app's site URL and credentials pointed at it, for every
     * test.
     */
    @Before
    public void startPortal() throws Exception {
        portal = new HrPortalStandIn();
        portal.addUser("mrossi", "secret", 42);
        htr = new HrPortalHtr().install(portal);
        ZPrefsContext.get().setSiteUrl(portal.getUrl());
        ZPrefsContext.get().setSiteUsername("mrossi");
        ZPrefsContext.get().setSitePassword("secret");
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /**
     * Builds a route row of TRAVEL; rowNr gives its UID, its CRC seed and its date, so rowNr 2
     * gives route-2 on 12 April 2024.
     */
    private static HrHtrDataTravel.HTRTravelRouteRecord route(int rowNr, String cityId) {
        return HrHtrDataTravel.HTRTravelRouteRecord.newBuilder()
                .setRowUid("route-" + rowNr)
                .setCrc(ProtobufConverters.buildCrcHex(rowNr))
                .setKey(HrHtrDataTravel.HTRTravelRowIdent.newBuilder().setTravel(TRAVEL).setRowNr(rowNr))
                .setData(HrHtrDataTravel.HTRTravelRouteData.newBuilder()
                        .setDate(ProtobufConverters.parse(new HRDate(2024, 4, 10 + rowNr))).setCountryId("IT").setCityId(cityId))
                .build();
    }

    @Test
    public void changedTravelIsSentAndTheAnswerStored() {
        errorInfo ei = new errorInfo();
        // the travel and its route as the download stored them
        new HTRTravelHead().processProtoArray(Collections.singletonList(HrHtrDataTravel.HTRTravelHeadRecord.newBuilder()
                .setRowUid("travel-12").setCrc(ProtobufConverters.buildCrcHex(12)).setKey(TRAVEL)
                .setData(HrHtrDataTravel.HTRTravelHeadData.newBuilder()
                        .setStartDate(ProtobufConverters.parse(new HRDate(2024, 4, 10)))
                        .setEndDate(ProtobufConverters.parse(new HRDate(2024, 4, 14)))
                        .setDescription("Milan"))
                .build()), "mrossi", DbSyncContext.create(), null, HrPortalStandIn.API_LEVEL, ei);
        // Route rows 1 and 2, with the UIDs route-1 and route-2.
        new HTRTravelRoute().processProtoArray(Arrays.asList(route(1, "MI"), route(2, "TO")), DbSyncContext.create(), ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // The server answers the send with this ticket for April, row 1, carrying one attachment
        // with DMS id 901.
        htr.addTravelTicket(HrHtrDataTravel.HTRTravelTicketRecord.newBuilder()
                .setRowUid("ticket-1").setCrc(ProtobufConverters.buildCrcHex(1))
                .setKey(HrHtrDataTravel.HTRTravelServiceIdent.newBuilder().setTravel(TRAVEL).setMonth(4).setRowNr(1))
                .setData(HrHtrDataTravel.HTRTravelServiceData.newBuilder().setDescription("Train Rome-Milan")
                        .addAttachments(HrHtrData.HTRAttachmentInfoRecord.newBuilder()
                                .setKey(HrHtrData.HTRAttachmentInfoRecord.Key.newBuilder().setDmsId(901))
                                .setData(HrHtrData.HTRAttachmentInfoRecord.Data.newBuilder().setDescription("Ticket PDF"))))
                .build());
        // Route row 2 (route-2) will be refused, so one of the three rows sent fails.
        htr.refuseTravelRoute(2);

        // the user renames the travel and marks both route points changed
        HTRTravelHead head = new HTRTravelHead();
        assertTrue(head.getByRowUID("travel-12", ei));
        head.setDescription("Milan and Turin");
        // The head is written back after the description change with no explicit status call, and
        // the count of 3 below includes it.
        head.doReplace(ei);
        for (String uid : new String[]{"route-1", "route-2"}) {
            HTRTravelRoute point = new HTRTravelRoute();
            assertTrue(point.getByRowUID(uid, ei));
            // The route points are not edited, so each one is marked updated by hand before it is
            // written back.
            point.setLocalStatusUpdate();
            point.doReplace(ei);
        }
        HRwsHTRSendDataTravelClient client = new HRwsHTRSendDataTravelClient();
        // Three pending rows: the head and the two route points.
        assertEquals(3, client.countSendPendingObjects(ei));
        client.PrepareCall(null, ei);
        client.QueueWebserviceTask(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        // the queue runs the sender as HRQueueService does
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        HRwsHTRSendDataTravelClient sender = null;
        while (task.iterateTasks(tasks, ei)) {
            sender = new HRwsHTRSendDataTravelClient();
            sender.LoadWebserviceParameters(task, ei);
            // Each sender gets a new sync context before the call runs.
            sender.setSyncx(DbSyncContext.create());
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());

        // All rows went in one travel message: the head with updated status and both route points,
        // the refused one included.
        assertEquals(1, htr.getReceivedTravels().size());
        assertEquals("Milan and Turin", htr.getReceivedTravels().get(0).getHeads(0).getRecord().getData().getDescription());
        assertEquals(WebServiceResponses.RecordStatus.RecordStatusUpdated, htr.getReceivedTravels().get(0).getHeads(0).getStatus());
        assertEquals(2, htr.getReceivedTravels().get(0).getRoutesCount());
        // taken: unchanged now; refused: still to send, with the portal's error
        head = new HTRTravelHead();
        assertTrue(head.getByRowUID("travel-12", ei));
        // The taken head is clean again and keeps the new description.
        assertEquals(DbBidirectionalDao.LOCAL_UNCHANGED, head.getLocalModified());
        assertEquals("Milan and Turin", head.getDescription());
        HTRTravelRoute refused = new HTRTravelRoute();
        assertTrue(refused.getByRowUID("route-2", ei));
        // The refused route point stays updated, so it is sent again next time, and it carries the
        // error; route-1 was taken and is clean.
        assertEquals(DbBidirectionalDao.LOCAL_UPDATED, refused.getLocalModified());
        assertTrue(refused.hasErrorStatus());
        HTRTravelRoute taken = new HTRTravelRoute();
        assertTrue(taken.getByRowUID("route-1", ei));
        assertEquals(DbBidirectionalDao.LOCAL_UNCHANGED, taken.getLocalModified());
        assertFalse(taken.hasErrorStatus());
        // Errors show on the sender and the row while ei stays all OK.
        assertTrue(sender.hasWebServiceErrors());
        // the ticket the portal booked and its attachment
        HTRTravelTicket ticket = new HTRTravelTicket(null);
        // The ticket did not exist locally before the send, so finding it shows that the answer's
        // extra data is stored as well.
        assertTrue(ticket.getByRowUID("ticket-1", ei));
        assertEquals(4, ticket.getMonth());
        HTRTravelServiceAttachmentInfo attachment = new HTRTravelServiceAttachmentInfo(null);
        // SetKeyForParent gives the attachment the ticket's key, so iterateOnService walks that
        // ticket's attachments; the first one returned is checked.
        attachment.SetKeyForParent(ticket);
        HTRTravelServiceAttachmentInfo first = attachment.iterateOnService(new DbIteratorContainer(), ei);
        assertTrue(ei.toString(), ei.isAllOk());
        assertEquals("Ticket PDF", first.getDescription());
        assertEquals(901, first.getDmsId());
    }

    /** The approver approves a travel request: the decision is queued, sent and the row is clean again. */
    @Test
    public void approverDecisionIsSent() throws Exception {
        errorInfo ei = new errorInfo();
        HTRTravelWorkflow request = new HTRTravelWorkflow();
        request.emptyValues();
        request.setTravelCompanyId("C1");
        // A request for travel 12 of another employee, E9, which the user may approve.
        request.setTravelEmployeeId("E9");
        request.setTravelYear(2024);
        request.setTravelNr(12);
        request.setAllowApprove(true);
        // Action 1 and the notes are checked below, unchanged, in the operation that was sent.
        request.setLocalAction(1);
        request.setLocalNotes("ok for me");
        // Marking the row updated is what makes it pending for the client to send.
        request.setLocalStatusUpdate();
        request.doReplace(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        HRwsHTRAdvanceRequestsTravelClient client = new HRwsHTRAdvanceRequestsTravelClient();
        client.PrepareCall(null, ei);
        client.QueueWebserviceTask(ei);
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        while (task.iterateTasks(tasks, ei)) {
            HRwsHTRAdvanceRequestsTravelClient sender = new HRwsHTRAdvanceRequestsTravelClient();
            sender.LoadWebserviceParameters(task, ei);
            sender.setSyncx(DbSyncContext.create());
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());

        // The server keeps the parameters of each request it received; pOPERATIONS holds a JSON
        // array whose first element is this decision.
        List<Map<String, String>> received = htr.getReceived(HrPortalHtr.SERVLET_ADVANCE_REQUESTS_TRAVEL);
        assertEquals(1, received.size());
        JSONObject operation = new JSONArray(received.get(0).get("pOPERATIONS")).getJSONObject(0);
        assertEquals(12, operation.getInt("travelNr"));
        assertEquals(1, operation.getInt("action"));
        assertEquals("ok for me", operation.getString("notes"));
        // Reloaded by primary key, the row is clean again after the answer.
        assertTrue(request.getByPrimaryKey(ei));
        assertEquals(DbBidirectionalDao.LOCAL_UNCHANGED, request.getLocalModified());
    }

    /** The user copies a travel: the queued copy reaches the portal and the new travel is stored. */
    @Test
    public void copiedTravelIsStored() {
        errorInfo ei = new errorInfo();
        // Key of the copy: same employee and year, travel number 13.
        HrHtrData.HTRTravelIdent copyKey = TRAVEL.toBuilder().setTravelNr(13).build();
        // The server answers a copy of TRAVEL with this new head, travel-13.
        htr.setTravelCopy(TRAVEL, HrHtrDataTravel.HTRTravelHeadRecord.newBuilder().setRowUid("travel-13").setCrc(ProtobufConverters.buildCrcHex(13))
                .setKey(copyKey).setData(HrHtrDataTravel.HTRTravelHeadData.newBuilder().setDescription("Milan (copy)")).build());

        HRwsHTRSendCopyTravelClient client = new HRwsHTRSendCopyTravelClient();
        // PrepareCall takes the key of the travel to copy.
        client.PrepareCall(TRAVEL, ei);
        client.QueueWebserviceTask(ei);
        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        while (task.iterateTasks(tasks, ei)) {
            HRwsHTRSendCopyTravelClient sender = new HRwsHTRSendCopyTravelClient();
            sender.LoadWebserviceParameters(task, ei);
            sender.setSyncx(DbSyncContext.create());
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());

        HTRTravelHead copy = new HTRTravelHead();
        // The new travel is found by the row UID the server gave it, with its own number and
        // description.
        assertTrue(copy.getByRowUID("travel-13", ei));
        assertEquals(13, copy.getTravelNr());
        assertEquals("Milan (copy)", copy.getDescription());
    }
}
