/*
 * Builds one chip per request status, keyed by the status app code and labelled with the status's
 * localized text. isSelected reports the filter as active when any chip is turned off.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IChipFilterItemProvider;
import com.renvalor.hrinterfaces.IHRRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * States of the requests (IHRRequest.RequestStatus, keyed by app code), all enabled at first.
 */
public class HRReqStatusFilter extends ChipTimelineFilterItemProvider {

    public HRReqStatusFilter(Context context) {
        super();
        setupItems(context, true);
    }

    @Override
    protected List<IChipFilterItemProvider.ChipFilterItem> getAllItems(Context context) {
        List<IChipFilterItemProvider.ChipFilterItem> items = new ArrayList<>();
        // Chips follow the enum's declaration order.
        for (IHRRequest.RequestStatus status : IHRRequest.RequestStatus.values())
            items.add(new IChipFilterItemProvider.ChipFilterItem(status.getAppCode(), status.toString(context)));
        return items;
    }

    @Override
    public boolean isSelected() {
        // A single disabled chip makes the filter active; all enabled gives false.
        for (IChipFilterItemProvider.ChipFilterItem item : getItems())
            if (!item.getEnabled())
                return true;
        return false;
    }
}
