package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.hrinterfaces.IChipFilterItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the timeline filters made of chips: subclasses list their chips in getAllItems, and
 * setupItems (called from their constructors) loads them.
 */
public abstract class ChipTimelineFilterItemProvider implements IChipFilterItemProvider {

    private final List<IChipFilterItemProvider.ChipFilterItem> items = new ArrayList<>();

    protected abstract List<IChipFilterItemProvider.ChipFilterItem> getAllItems(Context context);

    /**
     * Loads the chips of getAllItems, all enabled or all disabled.
     */
    protected void setupItems(Context context, boolean enabled) {
        // Clearing first keeps a second call from listing each chip twice.
        items.clear();
        items.addAll(getAllItems(context));
        setAllEnabled(enabled);
    }

    public List<IChipFilterItemProvider.ChipFilterItem> getItems() {
        // This is the live list, so changes to it change the provider's chips.
        return items;
    }

    @Override
    public IChipFilterItemProvider.ChipFilterItem getItemByKey(int key) {
        for (IChipFilterItemProvider.ChipFilterItem item : items) {
            if (item.getKey() == key)
                return item;
        }
        // null when no chip has the key; with duplicate keys the first chip wins.
        return null;
    }

    public void setAllEnabled(boolean enabled) {
        for (IChipFilterItemProvider.ChipFilterItem item : items)
            item.setEnabled(enabled);
    }

    /**
     * @return true when no chip enabled means "all items" rather than "no item"
     */
    public boolean emptyForAll() {
        // Subclasses override this to treat no chip enabled as no filter at all.
        return false;
    }
}
