/*
 * Handles the reply to sending travel data. Headers are processed first, from the response
 * records. For routes, tickets, hotels, car rentals, advances and accounting references, the
 * per-type error list is first run through convertErrors and processErrorsArray with a fresh
 * object and its SE counterpart; only then are that type's returned records processed with the
 * same object. All steps share one errorInfo and run only while isAllOk() holds, so the first
 * failure skips every later type.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrobjects.HTR.HTRTravelAccountingReference;
import com.renvalor.hrobjects.HTR.HTRTravelAccountingReferenceSE;
import com.renvalor.hrobjects.HTR.HTRTravelAdvance;
import com.renvalor.hrobjects.HTR.HTRTravelAdvanceSE;
import com.renvalor.hrobjects.HTR.HTRTravelCarRental;
import com.renvalor.hrobjects.HTR.HTRTravelCarRentalSE;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelHeadSE;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hrobjects.HTR.HTRTravelHotelSE;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.HTR.HTRTravelRouteSE;
import com.renvalor.hrobjects.HTR.HTRTravelTicket;
import com.renvalor.hrobjects.HTR.HTRTravelTicketSE;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.hrremotedatalib.ws.HRwsHTRSendDataTravelResponse;

class HRwsHTRSendDataTravelParser extends HRWebServiceParserBidirectionalProtobuf<HRwsHTRSendDataTravelResponse> {

    HRwsHTRSendDataTravelParser() {
        // Registers the header object, HTRTravelHeadSE and the short value 3 with the base parser,
        // in the same way as the credit card parser.
        super(new HTRTravelHead(), new HTRTravelHeadSE(), (short) 3);
    }

    @Override
    protected void processDataArray(HRwsHTRSendDataTravelResponse response, DbSyncContext sync, errorInfo errorInfo) throws Exception {

        //TRAVELS
        new HTRTravelHead().processProtoArray(response.getRecords(), username, sync, null, response.APIlevel(), errorInfo);
        if (errorInfo.isAllOk()) {

            //ROUTES
            HTRTravelRoute routeBO = new HTRTravelRoute();
            HTRTravelRouteSE routeSE = new HTRTravelRouteSE();
            // Errors go before records: if processErrorsArray leaves errorInfo not OK, the
            // returned routes are not stored at all.
            processErrorsArray(convertErrors(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getErrorsRoutesList()), routeBO, routeSE, getParseInfo(), errorInfo);
            if (errorInfo.isAllOk()) {
                // Route records take only the list, sync and errorInfo, with no username.
                routeBO.processProtoArray(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getTravelRoutesList(), sync, errorInfo);
                if (errorInfo.isAllOk()) {

                    //TICKETS
                    HTRTravelTicket ticketBO = new HTRTravelTicket(null);
                    HTRTravelTicketSE ticketSE = new HTRTravelTicketSE();
                    // Tickets follow the same error-then-records pattern, using the ticket object
                    // and HTRTravelTicketSE.
                    processErrorsArray(convertErrors(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getErrorsTicketsList()), ticketBO, ticketSE, getParseInfo(), errorInfo);
                    if (errorInfo.isAllOk()) {
                        // Tickets, hotels and car rentals take the username and a null argument,
                        // unlike routes.
                        ticketBO.processProtoArray(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getTravelTicketsList(), username, null, sync, errorInfo);
                        if (errorInfo.isAllOk()) {

                            //HOTELS
                            HTRTravelHotel hotelBO = new HTRTravelHotel(null);
                            HTRTravelHotelSE hotelSE = new HTRTravelHotelSE();
                            // Hotel errors are processed only if every route and ticket step
                            // succeeded.
                            processErrorsArray(convertErrors(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getErrorsHotelsList()), hotelBO, hotelSE, getParseInfo(), errorInfo);
                            if (errorInfo.isAllOk()) {
                                hotelBO.processProtoArray(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getTravelHotelsList(), username, null, sync, errorInfo);
                                if (errorInfo.isAllOk()) {

                                    //CAR RENTALS
                                    HTRTravelCarRental carBO = new HTRTravelCarRental(null);
                                    HTRTravelCarRentalSE carSE = new HTRTravelCarRentalSE();
                                    // Car rental errors come next, after the hotel records.
                                    processErrorsArray(convertErrors(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getErrorsCarRentalsList()), carBO, carSE, getParseInfo(), errorInfo);
                                    if (errorInfo.isAllOk()) {
                                        carBO.processProtoArray(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getTravelCarRentalsList(), username, null, sync, errorInfo);
                                        if (errorInfo.isAllOk()) {

                                            //TRAVEL ADVANCING PAYMENTS INSTANCES
                                            HTRTravelAdvance advanceBO = new HTRTravelAdvance(null);
                                            HTRTravelAdvanceSE advanceSE = new HTRTravelAdvanceSE();
                                            // Advance errors go through processErrorsArray before
                                            // any advance record is processed.
                                            processErrorsArray(convertErrors(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getErrorsAdvancesList()), advanceBO, advanceSE, getParseInfo(), errorInfo);
                                            if (errorInfo.isAllOk()) {
                                                // Advance records, like routes, take no username.
                                                advanceBO.processProtoArray(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getTravelAdvancesList(), sync, errorInfo);
                                                if (errorInfo.isAllOk()) {

                                                    //TRAVEL ACCOUNTING REFERENCES
                                                    HTRTravelAccountingReference accountingBO = new HTRTravelAccountingReference(null);
                                                    HTRTravelAccountingReferenceSE accountingSE = new HTRTravelAccountingReferenceSE();
                                                    // Accounting reference errors are the last error
                                                    // list handled.
                                                    processErrorsArray(convertErrors(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getErrorsAccrefsList()), accountingBO, accountingSE, getParseInfo(), errorInfo);
                                                    if (errorInfo.isAllOk()) {
                                                        // Accounting reference records are the final step
                                                        // and run only if every earlier type passed both its
                                                        // error and its record step.
                                                        accountingBO.processProtoArray(((HrWsHtrSendDataTravel.SendDataTravelResponse) response.getPayload()).getTravelAccrefsList(), sync, errorInfo);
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
                }
            }
        }
    }
}
