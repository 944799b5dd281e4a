/*
 * Chip filter for the two timeline display modes: key 1 shows single items and key 2 shows grouped
 * items. setupItems is given false, so both chips start disabled. isSelected always returns false,
 * so this filter never counts as active, whichever chips are on.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IChipFilterItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * How the items are shown: 1 one by one, 2 grouped by day; disabled at first.
 */
public class HRWorkflowGroupItemsTimelineFilter extends ChipTimelineFilterItemProvider {

    public HRWorkflowGroupItemsTimelineFilter(Context context) {
        super();
        setupItems(context, false);
    }

    @Override
    protected List<IChipFilterItemProvider.ChipFilterItem> getAllItems(Context context) {
        List<IChipFilterItemProvider.ChipFilterItem> items = new ArrayList<>();
        items.add(new IChipFilterItemProvider.ChipFilterItem(1, context.getString(R.string.hrw_filter_single_items)));
        items.add(new IChipFilterItemProvider.ChipFilterItem(2, context.getString(R.string.hrw_filter_grouped_items)));
        return items;
    }

    @Override
    public boolean isSelected() {
        return false;
    }
}
