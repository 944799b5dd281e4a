/*
 * Supplies the dashboard's activity list with workflow to-do counts for the logged user.
 * calculateCounts runs either the approver or the user computation on a fresh HRTodoItemsCounter,
 * then copies two counts per source number into a map keyed by that number. getSourceDescription
 * turns the same source numbers back into labels, so both methods must agree on the numbering.
 * getTargetingObjects returns a new set built from the HRW download's UI targets.
 */
package com.renvalor.hruilib.HRW.helpers;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HRW.HRTodoItemsCounter;
import com.renvalor.hrobjects.downloadws.HRDownloadHelper_HRW;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.managers.ActivitiesListInfoViewManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The to-do items of the attendance workflow for the dashboard's activities list, counted by
 * HRTodoItemsCounter: the user's (1 overtimes, 2 error anomalies, 3 informational anomalies) or
 * the approver's (4 requests, 1 overtimes).
 */
public class WorkflowTodoCounter implements ActivitiesListInfoViewManager.ActivitiesCounter {

    /**
     * Set once at construction; it decides both which computation runs and which source keys the
     * returned map holds.
     */
    private final boolean isApprover;

    public WorkflowTodoCounter(boolean isApprover) {
        this.isApprover = isApprover;
    }

    @Override
    public HashMap<Integer, List<Integer>> calculateCounts(Context context, errorInfo errorInfo) {
        final HRTodoItemsCounter counter = new HRTodoItemsCounter();
        // getCount in the loop below only reads what one of these calls computed, so this step
        // must come first.
        if (isApprover)
            counter.calculateCountsForApprover(context, HRAppBasket.get().getLoggedUser(), errorInfo);
        else
            counter.calculateCountsForUser(context, HRAppBasket.get().getLoggedUser(), 3, errorInfo);
        final HashMap<Integer, List<Integer>> counts = new HashMap<>();
        // Each source maps to a two-element list, getCount(source, 0) then getCount(source, 1); an
        // approver gets keys 4 and 1, a user gets keys 1, 2 and 3.
        for (int source : isApprover ? new int[]{4, 1} : new int[]{1, 2, 3})
            counts.put(source, Arrays.asList(counter.getCount(source, 0), counter.getCount(source, 1)));
        return counts;
    }

    @Override
    public Set<String> getTargetingObjects() {
        // A new HashSet on each call, so a caller that changes it leaves the helper's targets
        // untouched.
        return new HashSet<>(HRDownloadHelper_HRW.getUITargets());
    }

    @Override
    public String getSourceDescription(Context context, int source) {
        switch (source) {
            case 1:
                return context.getString(R.string.hrw_filter_overtimes);
            case 2:
                return context.getString(R.string.hrw_filter_anomalies);
            case 3:
                return context.getString(R.string.hrw_informational_anomalies);
            // Every source other than 1, 2 or 3, including the approver's 4, is labelled as
            // requests.
            default:
                return context.getString(R.string.hrw_filter_requests);
        }
    }
}
