package com.renvalor.hrobjects.downloadws.units.HRW;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;

/**
 * Download unit of the requests of the approver's targets (employees or workflow groups).
 */
public class DataDownloadUnitHRWRequestsApprover extends DataDownloadUnitHRWRequestsUser {

    private final HRTargetsHRW targets;

    public DataDownloadUnitHRWRequestsApprover(HRTargetsHRW targets, IHRDateRange dates) {
        super(dates);
        this.targets = targets;
    }

    /**
     * This replaces the null of the user unit, so the client asks for the requests of these
     * targets instead of the user's own.
     */
    @Override
    protected HRTargetsHRW getTargets() {
        return targets;
    }
}
