package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;

/**
 * Download unit of the HRW timecards of the user's employees when the protobuf transport feature is
 * off: the portal here serves only the protobuf download (HRduHRWGetTimecards), which sends the data of
 * the employees the user handles, so the period and targets are not sent.
 */
public class DataDownloadUnitHRWTimecardsUser extends HRduHRWGetTimecards {

    /**
     * The period is not kept; the inherited job runs the same download for any dates given.
     */
    public DataDownloadUnitHRWTimecardsUser(IHRDateRange dates) {
    }
}
