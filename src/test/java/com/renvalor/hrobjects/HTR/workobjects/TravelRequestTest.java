/*
 * Runs a travel request end to end against a portal started for each test. A travel with two route
 * rows and a ticket is put on the portal and downloaded, then listed as a business object. It is
 * changed with an intermediate stop and a hotel and sent. The queued send is executed by hand
 * before the portal's received data and the relisted travel are checked. The second test builds a
 * new travel locally, walks its route through the send checks, saves it as a draft and loads it
 * back.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvalor.commonobjects.datetime.HRDate;
import com.renvalor.commonobjects.datetime.HRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonprotobuf.WebServiceResponses;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hr.hrsuite.AppRunner;
import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRQueueTask;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDataTravel;
import com.renvalor.hrobjects.ws.HRwsHTRSendDataTravelClient;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.hrremotedatalib.ProtobufConverters;
import com.renvalor.hruilib.R;
import com.renvalor.teststubs.hrportal.HrPortalHtr;
import com.renvalor.teststubs.hrportal.HrPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The employee's travels: downloaded with HRduHTRGetDataTravel, listed as travel business objects
 * (HTRLister.doListTravels), one gets an intermediate stop and a hotel and is sent for approval:
 * HRwsHTRSendDataTravelClient, run by the queue, carries the changes to the portal.
 */
@RunWith(AppRunner.class)
public class TravelRequestTest {

    /**
     * Company C1, employee E7, year 2024, travel 12: the head uses it as its key, and route rows
     * and services are keyed under it, so every record the first test puts on the portal belongs
     * to this one travel.
     */
    private static final HrHtrData.HTRTravelIdent TRAVEL = HrHtrData.HTRTravelIdent.newBuilder()
            .setEmployee(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId("C1").setEmployeeId("E7"))
            .setYear(2024).setTravelNr(12).build();

    private HrPortalStandIn portal;
    private HrPortalHtr htr;

    @Before
    public void startPortal() throws Exception {
        // The portal is started and its travel handler installed before any data is added, and
        // login is left to each test, so the first test can fill the portal before logging in.
        portal = HtrLoggedUser.startPortal("TRAVEL");
        htr = new HrPortalHtr().install(portal);
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    private void login() throws Exception {
        HtrLoggedUser.login(portal, "TRAVEL");
    }

    /**
     * rowNr feeds the row uid, the CRC and the row number of the key, so route(2, 14, "MI") gives
     * row 2 dated 14 April 2024 in country IT, city MI.
     */
    private static HrHtrDataTravel.HTRTravelRouteRecord route(int rowNr, int day, String cityId) {
        return HrHtrDataTravel.HTRTravelRouteRecord.newBuilder()
                .setRowUid("route-" + rowNr).setCrc(ProtobufConverters.buildCrcHex(rowNr))
                .setKey(HrHtrDataTravel.HTRTravelRowIdent.newBuilder().setTravel(TRAVEL).setRowNr(rowNr))
                .setData(HrHtrDataTravel.HTRTravelRouteData.newBuilder()
                        .setDate(ProtobufConverters.parse(new HRDate(2024, 4, day))).setCountryId("IT").setCityId(cityId))
                .build();
    }

    /**
     * The filter spans all of 2024, so it catches the travel of 10–14 April both after the
     * download and when the travel is read back after the send.
     */
    private static List<IHTRTravelBO> listTravels(errorInfo ei) {
        HTRFilter filter = new HTRFilter("TRAVEL", false);
        filter.setDates(new HRDateRange(new HRDate(2024, 1, 1), new HRDate(2024, 12, 31)));
        return HTRLister.doListTravels(filter, ei);
    }

    @Test
    public void aDownloadedTravelIsChangedAndSentForApproval() throws Exception {
        // Head from 10 to 14 April with route rows 1 (RM, the 10th) and 2 (MI, the 14th): the
        // first row becomes the departure and the last the destination, as the assertions after
        // the listing show.
        htr.addTravel(HrHtrDataTravel.HTRTravelHeadRecord.newBuilder()
                .setRowUid("travel-12").setCrc(ProtobufConverters.buildCrcHex(12)).setKey(TRAVEL)
                .setData(HrHtrDataTravel.HTRTravelHeadData.newBuilder()
                        .setStartDate(ProtobufConverters.parse(new HRDate(2024, 4, 10)))
                        .setEndDate(ProtobufConverters.parse(new HRDate(2024, 4, 14)))
                        .setDescription("Customer visit"))
                .build(), route(1, 10, "RM"), route(2, 14, "MI"));
        // One ticket service in month 4, row 1, with a single attachment; both the service list
        // and the attachment info shown by the listed travel come from this record.
        htr.addTravelTicket(HrHtrDataTravel.HTRTravelTicketRecord.newBuilder()
                .setRowUid("ticket-1").setCrc(ProtobufConverters.buildCrcHex(1))
                .setKey(HrHtrDataTravel.HTRTravelServiceIdent.newBuilder().setTravel(TRAVEL).setMonth(4).setRowNr(1))
                .setData(HrHtrDataTravel.HTRTravelServiceData.newBuilder().setDescription("Train Rome-Milan")
                        .addAttachments(HrHtrData.HTRAttachmentInfoRecord.newBuilder()
                                .setKey(HrHtrData.HTRAttachmentInfoRecord.Key.newBuilder().setDmsId(901))
                                .setData(HrHtrData.HTRAttachmentInfoRecord.Data.newBuilder().setDescription("Ticket PDF"))))
                .build());
        login();
        errorInfo ei = new errorInfo();
        // Runs the travel download unit synchronously over the whole year; any failure lands in
        // ei, which is checked right after.
        DownloadManager.get().runSyncDownloadUnit(RuntimeEnvironment.getApplication(),
                new HRduHTRGetDataTravel(new HRDateRange(new HRDate(2024, 1, 1), new HRDate(2024, 12, 31)), null), null, ei);
        assertTrue(ei.toString(), ei.isAllOk());

        List<IHTRTravelBO> travels = listTravels(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        assertEquals(1, travels.size());
        IHTRTravelBO travel = travels.get(0);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("RM", travel.getRoutePointMgr().getDepartPoint().getPointTitle(context));
        assertEquals("MI", travel.getSummary().getDestinationPoint().getPointTitle(context));
        assertEquals(1, travel.getServiceMgr().getServices().size());
        // The attachment info leads back to its service, whose UI description is the ticket's
        // text.
        assertEquals("Ticket PDF", travel.getServiceMgr().getServicesAttachmentsInfo().get(0).getDescription());
        assertEquals("Train Rome-Milan", travel.getServiceMgr().getServicesAttachmentsInfo().get(0).getService(ei).getServiceUI().getDescription(context));

        // a stop in Turin before Milan, and a hotel
        HTRTravelRoutePoint stop = (HTRTravelRoutePoint) travel.getRoutePointMgr().doAddIntermediatePoint(ei);
        // 12 April lies between the departure on the 10th and the arrival on the 14th.
        stop.setPlace("IT", "TO");
        stop.setDate(new HRDate(2024, 4, 12));
        // Index 1 of the allowed company services is taken as the hotel; the hotel count of the
        // sent parameter confirms it.
        IHRCompanyTravelServiceHTR hotel = travel.getServiceMgr().listAllowedCompanyTravelServices().get(1);
        assertNotNull(travel.getServiceMgr().doAddService(hotel, ei));
        // The send check must pass with the new stop and service before doUserSendRequest is
        // called.
        assertTrue(ei.toString(), travel.canUserSendRequest(context, ei));
        travel.doUserSendRequest(ei);
        assertTrue(ei.toString(), ei.isAllOk());

        HRQueueTask task = new HRQueueTask();
        DbIteratorContainer tasks = new DbIteratorContainer();
        // Drains the task queue by hand: each task gives a fresh client its parameters and a new
        // sync context, then runs the call and the processing of the reply, all reporting into the
        // same ei.
        while (task.iterateTasks(tasks, ei)) {
            HRwsHTRSendDataTravelClient sender = new HRwsHTRSendDataTravelClient();
            sender.LoadWebserviceParameters(task, ei);
            sender.setSyncx(DbSyncContext.create());
            sender.ExecuteWebserviceCall(ei);
            sender.ExecuteWebserviceProcessData(ei);
        }
        assertTrue(ei.toString(), ei.isAllOk());

        assertEquals(1, htr.getReceivedTravels().size());
        HrWsHtrSendDataTravel.SendDataTravelParameter sent = htr.getReceivedTravels().get(0);
        assertEquals(IHRRequest.RequestStatus.Pending.getAppCode(), sent.getHeads(0).getRecord().getData().getStatus());
        // the arrival moved to a new last row, its old row is the stop
        assertEquals(2, sent.getRoutesCount());
        // Only changed rows go out: the untouched departure is absent, the old row of the arrival
        // now carries TO, and the moved arrival MI is a new inserted row.
        assertEquals(WebServiceResponses.RecordStatus.RecordStatusInserted, sent.getRoutes(1).getStatus());
        assertEquals("MI", sent.getRoutes(1).getRecord().getData().getCityId());
        assertEquals("TO", sent.getRoutes(0).getRecord().getData().getCityId());
        assertEquals(1, sent.getHotelsCount());
        // Once the reply is processed, nothing is left pending to send.
        assertEquals(0, new HRwsHTRSendDataTravelClient().countSendPendingObjects(ei));

        // as the portal now holds it: pending, three points, two services, no more changes allowed
        travel = listTravels(ei).get(0);
        // The relisted travel is pending, so sending again and adding services are both refused.
        assertEquals(IHRRequest.RequestStatus.Pending, travel.getRequestStatus());
        assertEquals(1, travel.getRoutePointMgr().getIntermediatePoints().size());
        assertEquals(2, travel.getServiceMgr().getServices().size());
        assertFalse(travel.mayUserSendRequest());
        assertFalse(travel.getServiceMgr().canAddService());
    }

    /** A route whose arrival comes before its departure, or with a point without country, is refused. */
    @Test
    public void anInvalidRouteCannotBeSent() throws Exception {
        login();
        errorInfo ei = new errorInfo();
        HTRFilter filter = new HTRFilter("TRAVEL", false);
        // The travel is created for 6–8 May 2024; below, an arrival on 5 May is refused while one
        // on 9 May, past the range's end, is accepted.
        IHTRTravelBO travel = HTRLister.factoryNewTravel(filter, new HRDateRange(new HRDate(2024, 5, 6), new HRDate(2024, 5, 8)), ei);
        assertTrue(ei.toString(), ei.isAllOk());
        Context context = RuntimeEnvironment.getApplication();
        ((HTRTravelRoutePoint) travel.getRoutePointMgr().getDepartPoint()).setPlace("IT", "RM");
        ((HTRTravelRoutePoint) travel.getRoutePointMgr().getArrivalPoint()).setPlace("", "");
        // With an empty country on the arrival, the first error is the country-missing message;
        // both sides are resolved through the context, so texts are compared rather than ids.
        assertFalse(travel.canUserSendRequest(context, ei));
        assertEquals(context.getString(com.renvalor.hrobjects.R.string.htr_travel_route_country_missing_error), ei.getFirstErrorItem().getMessage(context));

        // A fresh errorInfo before each check, so each assertion sees only that check's errors.
        ei = new errorInfo();
        ((HTRTravelRoutePoint) travel.getRoutePointMgr().getArrivalPoint()).setPlace("FR", "PAR");
        travel.getRoutePointMgr().getArrivalPoint().setDate(new HRDate(2024, 5, 5));
        assertFalse(travel.canUserSendRequest(context, ei));
        ei = new errorInfo();
        travel.getRoutePointMgr().getArrivalPoint().setDate(new HRDate(2024, 5, 9));
        // 9 May is past the end of the range given at creation, yet the route is accepted.
        assertTrue(ei.toString(), travel.canUserSendRequest(context, ei));
        travel.doUserSaveDraft(ei);
        assertTrue(ei.toString(), ei.isAllOk());
        // the saved draft keeps the route's dates
        IHTRTravelBO saved = HTRLister.doLoadTravel(filter, ((HTRTravel) travel).getHead().getTravelIdent(), ei);
        // The saved head's end date follows the arrival date, 9 May, not the 8 May of the range
        // the travel was created with.
        assertEquals(new HRDate(2024, 5, 9), ((HTRTravel) saved).getHead().getEndDate());
        assertEquals("PAR", saved.getRoutePointMgr().getArrivalPoint().getCityId());
    }
}
