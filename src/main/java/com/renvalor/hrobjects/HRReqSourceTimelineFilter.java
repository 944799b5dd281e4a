/*
 * Builds the request-source chips for the request timeline filter. Only the HRW application
 * contributes chips, one for justifications and one for changes of shift. isSelected reports the
 * filter as active once any chip is turned off.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IChipFilterItemProvider;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.enums.HRWebApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds of requests (IHRRequest.RequestSource, keyed by app code) of the given web applications,
 * all enabled at first.
 */
public class HRReqSourceTimelineFilter extends ChipTimelineFilterItemProvider {

    /**
     * Kept as passed and read by getAllItems; a null list would fail at contains.
     */
    private final List<HRWebApplication> apps;

    public HRReqSourceTimelineFilter(Context context, boolean isApprover, List<HRWebApplication> a_apps) {
        super();
        apps = a_apps;
        setupItems(context, true);
    }

    @Override
    protected List<IChipFilterItemProvider.ChipFilterItem> getAllItems(Context context) {
        List<IChipFilterItemProvider.ChipFilterItem> items = new ArrayList<>();
        // Without HRW among the apps, the filter has no chips.
        if (apps.contains(HRWebApplication.HRW)) {
            items.add(new IChipFilterItemProvider.ChipFilterItem(IHRRequest.RequestSource.Attendance_Justification.getAppCode(),
                    context.getString(R.string.hrw_filter_source_justification)));
            items.add(new IChipFilterItemProvider.ChipFilterItem(IHRRequest.RequestSource.Attendance_ChangeShift.getAppCode(),
                    context.getString(R.string.hrw_filter_source_change_shift)));
        }
        return items;
    }

    @Override
    public boolean isSelected() {
        // True when at least one chip is disabled; with every chip enabled, or no chips at all,
        // the filter counts as inactive.
        for (IChipFilterItemProvider.ChipFilterItem item : getItems())
            if (!item.getEnabled())
                return true;
        return false;
    }
}
