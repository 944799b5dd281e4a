package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commonobjects.error.errorInfo;

/**
 * A service booked for a travel (ticket, hotel, car rental).
 */
public interface IHTRTravelServiceBO {

    /**
     * What the screens show of the service.
     */
    IHTRTravelServiceUI getServiceUI();

    /** Whether its travel can change. */
    boolean canChange();

    /**
     * Takes effect when doReplace stores the service.
     */
    void setDescription(String description);

    /** Stores the service, to be sent with its travel. */
    boolean doReplace(errorInfo error);
}
