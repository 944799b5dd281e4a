package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * A travel and its destination.
 */
public interface IHTRTravel {

    /**
     * Destination of the travel, as a route point.
     */
    IHTRRoutePointUI getDestinationPoint();
}
