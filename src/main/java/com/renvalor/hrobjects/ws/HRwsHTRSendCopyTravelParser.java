/*
 * Turns a send-copy travel response into local travel records. It first runs the base parser's
 * checks, then casts the payload to the copy-travel protobuf response and hands each list to a new
 * instance of the matching travel object, in a fixed order: headers, routes, tickets, hotels, car
 * rentals, advances and accounting references. Every step shares one errorInfo and runs only while
 * errorInfo.isAllOk() still holds, so the first failing step skips every later one.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HTR.HTRTravelAccountingReference;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRTravelCarRental;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.HTR.HTRTravelTicket;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendCopyDataTravel;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendCopyTravelResponse;
import com.renvalor.zobjects.webservices.ZWebServiceParser;

public class HRwsHTRSendCopyTravelParser extends ZWebServiceParser<HRwsHTRSendCopyTravelResponse> {

    private int user_id;
    /**
     * Passed to the header, ticket, hotel and car rental steps; the route, advance and accounting
     * reference steps do not take it.
     */
    private String username;

    public HRwsHTRSendCopyTravelParser(int user_id, String username) {
        this.user_id = user_id;
        this.username = username;
    }

    @Override
    public void parseResponse(HRwsHTRSendCopyTravelResponse response, DbSyncContext sync, IProgressPublisher progressPublisher, errorInfo errorInfo) throws Exception {
        // The base parser runs first with the same errorInfo, so a problem it reports stops every
        // travel step below.
        super.parseResponse(response, sync, progressPublisher, errorInfo);
        if (errorInfo.isAllOk()) {

            //TRAVELS
            new HTRTravelHead().processProtoArray(((HrWsHtrSendCopyDataTravel.SendCopyTravelResponse) response.getPayload()).getTravelHeadersList(), username, sync, null, response.APIlevel(), errorInfo);
            if (errorInfo.isAllOk()) {

                //ROUTES
                new HTRTravelRoute().processProtoArray(((HrWsHtrSendCopyDataTravel.SendCopyTravelResponse) response.getPayload()).getTravelRoutesList(), sync, errorInfo);
                if (errorInfo.isAllOk()) {

                    //TICKETS
                    new HTRTravelTicket(null).processProtoArray(((HrWsHtrSendCopyDataTravel.SendCopyTravelResponse) response.getPayload()).getTravelTicketsList(), username, null, sync, errorInfo);
                    if (errorInfo.isAllOk()) {

                        //HOTELS
                        new HTRTravelHotel(null).processProtoArray(((HrWsHtrSendCopyDataTravel.SendCopyTravelResponse) response.getPayload()).getTravelHotelsList(), username, null, sync, errorInfo);
                        if (errorInfo.isAllOk()) {

                            //CAR RENTALS
                            new HTRTravelCarRental(null).processProtoArray(((HrWsHtrSendCopyDataTravel.SendCopyTravelResponse) response.getPayload()).getTravelCarRentalsList(), username, null, sync, errorInfo);
                            if (errorInfo.isAllOk()) {

                                //TRAVEL ADVANCING PAYMENTS INSTANCES
                                new HTRTravelAdvance(null).processProtoArray(((HrWsHtrSendCopyDataTravel.SendCopyTravelResponse) response.getPayload()).getTravelAdvancesList(), sync, errorInfo);
                                if (errorInfo.isAllOk()) {

                                    //TRAVEL ACCOUNTING REFERENCE
                                    new HTRTravelAccountingReference(null).processProtoArray(((HrWsHtrSendCopyDataTravel.SendCopyTravelResponse) response.getPayload()).getTravelAccrefsList(), sync, errorInfo);
                                    if (errorInfo.isAllOk()) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
