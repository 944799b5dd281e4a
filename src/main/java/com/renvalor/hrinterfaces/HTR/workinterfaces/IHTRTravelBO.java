package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.hrinterfaces.HTR.IHRCompanyTravelServiceHTR;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;

import java.util.List;

/**
 * A travel request: its route, its services, its summary and the request actions.
 */
public interface IHTRTravelBO extends IHTRRequest, IHRBidirectionalErrors {

    IHTRRoutePointMgr getRoutePointMgr();

    IHTRTravelSummaryUI getSummary();

    /**
     * Null when the services are not loaded.
     */
    IHTRTravelServiceMgr getServiceMgr();

    /**
     * Services the company allows to be booked for this travel.
     */
    List<IHRCompanyTravelServiceHTR> listAllowedTravelServices();

    /**
     * Whether the screens name the travel's employee.
     */
    boolean showPersonInfo();

    boolean hasBiohazardLevel();
}
