package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IChipFilterItemProvider;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.ITimelineItem;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of the workflow timeline in the range, of the kinds the filter's workflow
 * objects enable (1 overtimes, 4 requests); the requests only in the states the status filter
 * enables. The to-do state is left to the callers.
 */
public final class HRTimelineLister {

    private HRTimelineLister() {
    }

    public static List<ITimelineItem> list(Context context, int userId, boolean isApprover, IHRDateRange range,
                                           HRTimelineFilter filter, errorInfo info) {
        final List<ITimelineItem> result = new ArrayList<>();
        // Key 4 enables requests. Each request is kept only when the status chip keyed by its
        // status app code is enabled. Requests that are not HRRequestHRW are dropped.
        if (isEnabled(filter.getHRWorkFlowObjectTimelineFilter().getItemByKey(4)))
            for (IHRRequest request : HRRequestsLister.list(isApprover, userId, range, filter, info))
                if (request instanceof HRRequestHRW
                        && isEnabled(filter.getHRReqStatusTimelineFilter().getItemByKey(((HRRequestHRW) request).getStatus().getAppCode())))
                    result.add((HRRequestHRW) request);
        // Key 1 enables overtimes. They are appended after the requests, so the result is not
        // ordered across the two kinds.
        if (isEnabled(filter.getHRWorkFlowObjectTimelineFilter().getItemByKey(1)))
            result.addAll(HRWorkFlowAttendanceOvertimes.list(isApprover, userId, range, filter, info));
        // Any error in info gives null, even one set before this call, never a partial list.
        return info.isAllOk() ? result : null;
    }

    private static boolean isEnabled(IChipFilterItemProvider.ChipFilterItem item) {
        // A chip missing from the filter counts as disabled.
        return item != null && item.getEnabled();
    }
}
