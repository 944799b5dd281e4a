/*
 * Single-chip filter, key 1 for the items still to do, created disabled. Unlike the other chip
 * filters, it counts as selected exactly when its one chip is enabled.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IChipFilterItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * One chip (key 1): only the items still to do; disabled at first.
 */
public class HRWorkflowTodoTimelineFilter extends ChipTimelineFilterItemProvider {

    public HRWorkflowTodoTimelineFilter(Context context) {
        super();
        setupItems(context, false);
    }

    @Override
    protected List<IChipFilterItemProvider.ChipFilterItem> getAllItems(Context context) {
        List<IChipFilterItemProvider.ChipFilterItem> items = new ArrayList<>();
        items.add(new IChipFilterItemProvider.ChipFilterItem(1, context.getString(R.string.hrw_filter_only_todo)));
        return items;
    }

    @Override
    public boolean isSelected() {
        // getItemByKey(1) finds a chip because getAllItems always adds key 1.
        return getItemByKey(1).getEnabled();
    }
}
