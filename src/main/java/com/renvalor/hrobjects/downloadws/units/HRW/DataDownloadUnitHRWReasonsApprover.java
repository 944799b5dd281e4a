package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

/**
 * Download unit of the HRW reasons of the approver's employees when the protobuf transport feature is
 * off: the portal here serves only the protobuf download (HRduHRWGetReasons), which sends the data of
 * the employees the user handles, so the period and targets are not sent.
 */
public class DataDownloadUnitHRWReasonsApprover extends HRduHRWGetReasons {

    /**
     * This takes the same arguments as the requests approver unit, but neither the targets nor the
     * period is sent.
     */
    public DataDownloadUnitHRWReasonsApprover(HRTargetsHRW targets, IHRDateRange dates) {
    }
}
