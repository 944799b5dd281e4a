package com.renvalor.hrobjects.HRW;

import android.content.Context;

import com.renvalor.hrinterfaces.IChipFilterItemProvider;
import com.renvalor.hrobjects.ChipTimelineFilterItemProvider;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds of workflow objects shown in the timeline: 1 overtimes, 2 anomalies, 3 missing stamps,
 * 4 requests. A restricted filter (an approver who does not see all requests) starts with only
 * the overtimes and the requests enabled.
 */
public class HRWorkFlowObjectTimelineFilter extends ChipTimelineFilterItemProvider {

    public HRWorkFlowObjectTimelineFilter(Context context, boolean restricted) {
        super();
        // Every chip starts enabled; a restricted filter then disables anomalies (2) and missing
        // stamps (3).
        setupItems(context, true);
        if (restricted) {
            getItemByKey(2).setEnabled(false);
            getItemByKey(3).setEnabled(false);
        }
    }

    @Override
    protected List<IChipFilterItemProvider.ChipFilterItem> getAllItems(Context context) {
        List<IChipFilterItemProvider.ChipFilterItem> items = new ArrayList<>();
        items.add(new IChipFilterItemProvider.ChipFilterItem(1, context.getString(R.string.hrw_filter_overtimes)));
        items.add(new IChipFilterItemProvider.ChipFilterItem(2, context.getString(R.string.hrw_filter_anomalies)));
        items.add(new IChipFilterItemProvider.ChipFilterItem(3, context.getString(R.string.hrw_filter_missing_stamps)));
        items.add(new IChipFilterItemProvider.ChipFilterItem(4, context.getString(R.string.hrw_filter_requests)));
        return items;
    }

    @Override
    public boolean isSelected() {
        // The filter is active when any kind is disabled, so a restricted filter starts out
        // active.
        for (IChipFilterItemProvider.ChipFilterItem item : getItems())
            if (!item.getEnabled())
                return true;
        return false;
    }
}
