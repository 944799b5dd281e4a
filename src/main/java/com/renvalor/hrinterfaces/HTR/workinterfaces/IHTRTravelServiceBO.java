package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * A service booked for a travel (ticket, hotel, car rental).
 */
public interface IHTRTravelServiceBO {

    IHTRTravelServiceUI getServiceUI();
}
