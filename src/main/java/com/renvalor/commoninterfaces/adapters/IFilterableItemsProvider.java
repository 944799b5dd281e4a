package com.renvalor.commoninterfaces.adapters;

import android.content.Context;

import java.util.List;

/**
 * Source of the items of a generic search list: its title, the items to filter and the items
 * already selected.
 */
public interface IFilterableItemsProvider {

    String getProviderTitle(Context context);

    List<? extends IFilterableItem> getFilterableItems();

    /**
     * Items already selected before the user starts filtering.
     */
    List<? extends IFilterableItem> getSelectedItems();
}
