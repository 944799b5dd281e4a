package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

/**
 * Download unit of the HRW timecards of the approver's employees when the protobuf transport feature is
 * off: the portal here serves only the protobuf download (HRduHRWGetTimecards), which sends the data of
 * the employees the user handles, so the period and targets are not sent.
 */
public class DataDownloadUnitHRWTimecardsApprover extends HRduHRWGetTimecards {

    /**
     * Neither argument is kept: the inherited job downloads the same timecards whatever period or
     * targets are given.
     */
    public DataDownloadUnitHRWTimecardsApprover(HRTargetsHRW targets, IHRDateRange dates) {
    }
}
