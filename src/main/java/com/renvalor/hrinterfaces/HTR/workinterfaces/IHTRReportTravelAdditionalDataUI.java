package com.renvalor.hrinterfaces.HTR.workinterfaces;

/**
 * The data of a travel of a report beyond its route.
 */
public interface IHTRReportTravelAdditionalDataUI {

    /**
     * The travel's own data, held inside this wrapper.
     */
    IHTRReportTravelAdditionalData getAdditionalData();

    /**
     * The travel's own data: whether its documents fill a date range instead of a route.
     */
    interface IHTRReportTravelAdditionalData {

        /**
         * When true, getRangeAutoFillDescription names the travel.
         */
        boolean hasRangeAutoFill();

        /**
         * What names a travel with range auto fill (the company's description of such travels).
         */
        String getRangeAutoFillDescription();
    }
}
