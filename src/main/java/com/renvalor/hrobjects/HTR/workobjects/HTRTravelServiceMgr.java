package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;

/**
 * The services booked for one travel; its rows (tickets, hotels, car rentals and their
 * attachments) reach the travel through it.
 */
public class HTRTravelServiceMgr {

    private final IHTRTravelBO travel;

    public HTRTravelServiceMgr(IHTRTravelBO travel) {
        this.travel = travel;
    }

    public IHTRTravelBO getTravel() {
        return travel;
    }
}
