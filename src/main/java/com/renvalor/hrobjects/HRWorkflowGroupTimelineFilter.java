/*
 * Builds one chip per workflow group of the given list, labelled with the group id, all enabled by
 * setupItems. The filter counts as selected as soon as any chip is turned off.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IChipFilterItemProvider;
import com.renvalor.hrinterfaces.IHRWorkflowGroupIdent;
import com.renvalor.hrinterfaces.IHRWorkflowGroupInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * One chip per managed workflow group (keyed by the group ident's hashCode), all enabled at first.
 */
public class HRWorkflowGroupTimelineFilter extends ChipTimelineFilterItemProvider {

    private final IHRWorkflowGroupInfoList groups;

    public HRWorkflowGroupTimelineFilter(Context context, IHRWorkflowGroupInfoList a_groups) {
        super();
        // groups is assigned before setupItems, so getAllItems, which reads it, finds it set if it
        // runs during setup.
        groups = a_groups;
        setupItems(context, true);
    }

    @Override
    protected List<IChipFilterItemProvider.ChipFilterItem> getAllItems(Context context) {
        List<IChipFilterItemProvider.ChipFilterItem> items = new ArrayList<>();
        // Each key is the ident's hashCode. Two groups with the same group id in different
        // processes get different keys but the same label.
        for (IHRWorkflowGroupIdent ident : groups.getIdents())
            items.add(new IChipFilterItemProvider.ChipFilterItem(ident.hashCode(), ident.getGroupId()));
        return items;
    }

    @Override
    public boolean isSelected() {
        // Selected means narrowed: any disabled chip hides some groups. With every chip enabled,
        // or with no groups, the filter is not selected.
        for (IChipFilterItemProvider.ChipFilterItem item : getItems())
            if (!item.getEnabled())
                return true;
        return false;
    }
}
