/*
 * Sorts each row passed to putElement into one of five operation lists of a shared builder by its
 * DAO class: heads, routes, tickets, hotels or car rentals. Each operation holds the row's record
 * and its send status. buildProto builds everything added so far; hasElements is true once any of
 * the five lists holds an operation.
 */
package com.renvalor.hrobjects.ws;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.hrobjects.HTR.HTRTravelHead;
import com.renvalor.hrobjects.HTR.HTRTravelCarRental;
import com.renvalor.hrobjects.HTR.HTRTravelHotel;
import com.renvalor.hrobjects.HTR.HTRTravelRoute;
import com.renvalor.hrobjects.HTR.HTRTravelTicket;
import com.renvalor.hrprotobuf.htr.HrHtrDataTravel;
import com.renvalor.hrprotobuf.htr.HrWsHtrSendDataTravel;
import com.renvalor.hrremotedatalib.ws.HRWebServicePayloadParameterProtobuf;

/**
 * Collects the travel heads, route points and services changed on the device into one protobuf request,
 * each with its change.
 */
public class HRwsHTRSendDataTravelParameter extends HRWebServicePayloadParameterProtobuf<HrWsHtrSendDataTravel.SendDataTravelParameter> {

    /**
     * One builder per parameter object; every putElement call adds to it.
     */
    private final HrWsHtrSendDataTravel.SendDataTravelParameter.Builder builder = HrWsHtrSendDataTravel.SendDataTravelParameter.newBuilder();

    @Override
    protected HrWsHtrSendDataTravel.SendDataTravelParameter factoryProtoFromBytes(byte[] bytes) throws Exception {
        return HrWsHtrSendDataTravel.SendDataTravelParameter.parseFrom(bytes);
    }

    @Override
    protected HrWsHtrSendDataTravel.SendDataTravelParameter buildProto() {
        return builder.build();
    }

    @Override
    public void putElement(DbDao dao, errorInfo errorInfo) {
        // The instanceof checks decide the list; toProto's result is cast to the record type of
        // that list.
        if (dao instanceof HTRTravelHead) {
            HTRTravelHead head = (HTRTravelHead) dao;
            builder.addHeads(HrWsHtrSendDataTravel.SendDataTravelParameter.HeadOperation.newBuilder()
                    .setRecord((HrHtrDataTravel.HTRTravelHeadRecord) head.toProto()).setStatus(head.getProto_RecordSendStatus()));
        } else if (dao instanceof HTRTravelRoute) {
            HTRTravelRoute route = (HTRTravelRoute) dao;
            builder.addRoutes(HrWsHtrSendDataTravel.SendDataTravelParameter.RouteOperation.newBuilder()
                    .setRecord((HrHtrDataTravel.HTRTravelRouteRecord) route.toProto()).setStatus(route.getProto_RecordSendStatus()));
        } else if (dao instanceof HTRTravelTicket) {
            HTRTravelTicket ticket = (HTRTravelTicket) dao;
            builder.addTickets(HrWsHtrSendDataTravel.SendDataTravelParameter.TicketOperation.newBuilder()
                    .setRecord((HrHtrDataTravel.HTRTravelTicketRecord) ticket.toProto()).setStatus(ticket.getProto_RecordSendStatus()));
        } else if (dao instanceof HTRTravelHotel) {
            HTRTravelHotel hotel = (HTRTravelHotel) dao;
            builder.addHotels(HrWsHtrSendDataTravel.SendDataTravelParameter.HotelOperation.newBuilder()
                    .setRecord((HrHtrDataTravel.HTRTravelHotelRecord) hotel.toProto()).setStatus(hotel.getProto_RecordSendStatus()));
        } else {
            // Any DAO that is none of the four types above is cast to a car rental, so callers may
            // pass only the five travel types; any other type fails this cast.
            HTRTravelCarRental car = (HTRTravelCarRental) dao;
            builder.addCarRentals(HrWsHtrSendDataTravel.SendDataTravelParameter.CarRentalOperation.newBuilder()
                    .setRecord((HrHtrDataTravel.HTRTravelCarRentalRecord) car.toProto()).setStatus(car.getProto_RecordSendStatus()));
        }
    }

    @Override
    public boolean hasElements() {
        // Example: a payload holding only one route operation and nothing else returns true.
        return builder.getHeadsCount() > 0 || builder.getRoutesCount() > 0 || builder.getTicketsCount() > 0 || builder.getHotelsCount() > 0 || builder.getCarRentalsCount() > 0;
    }
}
