package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/**
 * Download unit of the HRW reasons of the user's employees when the protobuf transport feature is
 * off: the portal here serves only the protobuf download (HRduHRWGetReasons), which sends the data of
 * the employees the user handles, so the period and targets are not sent.
 */
public class DataDownloadUnitHRWReasonsUser extends HRduHRWGetReasons {

    /**
     * This takes the period like the requests user unit, but the period is not sent.
     */
    public DataDownloadUnitHRWReasonsUser(IHRDateRange dates) {
    }
}
