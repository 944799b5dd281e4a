package com.renvalor.hruilib.hrbase.navigationmenu;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The items of the navigation menu of the logged-in screens, identified by their tags.
 */
public class NavigationMenu {

    private final List<NavigationMenuItem> items = new ArrayList<>();

    /**
     * Adds an item; an item with the same tag is replaced.
     */
    public void put(@NonNull NavigationMenuItem item) {
        // Items without a tag never match an existing one, so each of them is appended, even if an
        // equal item is already present.
        final NavigationMenuItem existing = item.getItemTag() == null ? null : this.findItemByTag(item.getItemTag());
        if (existing != null) {
            // The new item takes the old one's position, which keeps ties in the same order
            // because Collections.sort is stable.
            this.items.set(this.items.indexOf(existing), item);
        } else {
            this.items.add(item);
        }
    }

    @Nullable
    public NavigationMenuItem findItemByTag(String itemTag) {
        for (NavigationMenuItem item : this.items) {
            // A null argument never matches, so findItemByTag(null) returns null.
            if (item.getItemTag() != null && item.getItemTag().equals(itemTag)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The item with the given menu item id, or null.
     */
    @Nullable
    public NavigationMenuItem findItemById(int menuItemId) {
        for (NavigationMenuItem item : this.items) {
            // If several items share an id, the first one added wins.
            if (item.getMenuItemId() == menuItemId) {
                return item;
            }
        }
        return null;
    }

    /**
     * The items whose visibility requirements are met, sorted with the given comparator.
     */
    public List<NavigationMenuItem> getVisibleItems(Context context, Comparator<NavigationMenuItem> comparator) {
        final List<NavigationMenuItem> visibleItems = new ArrayList<>();
        for (NavigationMenuItem item : this.items) {
            if (item.isVisible(context)) {
                visibleItems.add(item);
            }
        }
        Collections.sort(visibleItems, comparator);
        return visibleItems;
    }

    /**
     * The visible items of the given type, sorted with the given comparator.
     */
    public List<NavigationMenuItem> getVisibleItemsByType(Context context, Comparator<NavigationMenuItem> comparator, int type) {
        final List<NavigationMenuItem> visibleItems = new ArrayList<>();
        // Filtering the already sorted list keeps the comparator's order. Requirements are checked
        // for items of every type, not just the requested one.
        for (NavigationMenuItem item : this.getVisibleItems(context, comparator)) {
            if (item.getType() == type) {
                visibleItems.add(item);
            }
        }
        return visibleItems;
    }
}
