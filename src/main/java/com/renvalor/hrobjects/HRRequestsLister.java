package com.renvalor.hrobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRRequest_ChangeShift;
import com.renvalor.hrobjects.HRW.HRRequest_Justification;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored workflow requests (justifications and changes of shift) whose period meets
 * the range, the local drafts included. The requests stored are those the downloads gave for the
 * user's role (own requests, or the ones the approver handles).
 */
public final class HRRequestsLister {

    private HRRequestsLister() {
    }

    public static List<IHRRequest> list(boolean isApprover, int userId, IHRDateRange range, HRTimelineFilter filter, errorInfo info) {
        final List<IHRRequest> result = new ArrayList<>();
        // One listing per kind and per status, so requests of every status are gathered.
        for (HRRequestHRW kind : new HRRequestHRW[]{new HRRequest_Justification(), new HRRequest_ChangeShift()})
            for (IHRRequest.RequestStatus status : IHRRequest.RequestStatus.values())
                for (HRRequestHRW request : kind.listByStatus(status, info)) {
                    final IHRDateRange period = request.getDateRange();
                    // The overlap test is inclusive: a period ending exactly at the range's start
                    // still counts. A null range keeps every request.
                    if (range == null || (!period.getStartDate().after(range.getEndDate()) && !period.getEndDate().before(range.getStartDate())))
                        result.add(request);
                }
        return result;
    }
}
