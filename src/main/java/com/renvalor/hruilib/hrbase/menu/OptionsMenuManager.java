package com.renvalor.hruilib.hrbase.menu;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An {@link IOptionsMenuDisplayPolicy} that limits the number of toolbar actions.
 * <p>
 * Among the visible items whose menu declaration asks for an action (showAsAction ifRoom or
 * always), the first ones in menu order become actions, up to the maximum; the others go in the
 * overflow. When the overflow icon counts as an action, it takes one of the slots. Items that
 * cannot be shown as the display type requires (e.g. no icon for an icon-only toolbar) go in the
 * overflow when so configured. When fewer actions than the minimum are shown, disabled empty
 * actions can fill the gap, so that the toolbar layout stays the same.
 */
public final class OptionsMenuManager implements IOptionsMenuDisplayPolicy {

    /**
     * Actions show their icon, or their title when they have no icon.
     */
    public static final int DISPLAY_TYPE_ICON_OR_TEXT = 0;
    /**
     * Actions show only their icon: items without one do not respect the display type.
     */
    public static final int DISPLAY_TYPE_ICON = 1;
    /**
     * Actions show icon and title: items without both do not respect the display type.
     */
    public static final int DISPLAY_TYPE_ICON_AND_TEXT = 2;

    /**
     * Group of the filler items added by this manager, removed at every setup.
     */
    private static final int DUMMY_ITEMS_GROUP_ID = 0x7E57_0001;

    private int minVisibleActions = 0;
    /**
     * No limit by default; every requested action is shown.
     */
    private int maxVisibleActions = Integer.MAX_VALUE;
    private boolean countOverflowIconAsVisibleAction = true;
    private boolean fillWithDummyActionsIfLessThanMinimum = false;
    private boolean removeItemsNotRespectingDisplayType = false;
    private int displayType = DISPLAY_TYPE_ICON_OR_TEXT;

    /**
     * Whether each item asked for an action in its declaration, recorded before this manager
     * changes its showAsAction; weak keys, since menus are rebuilt on invalidation.
     */
    private final Map<MenuItem, Boolean> requestedActions = new WeakHashMap<>();

    private OptionsMenuManager() {
    }

    public static OptionsMenuManager create() {
        return new OptionsMenuManager();
    }

    public OptionsMenuManager setMinVisibleActions(int minVisibleActions) {
        // Negative values count as 0.
        this.minVisibleActions = Math.max(0, minVisibleActions);
        return this;
    }

    public OptionsMenuManager setMaxVisibleActions(int maxVisibleActions) {
        // A maximum of 0 sends every item to the overflow.
        this.maxVisibleActions = Math.max(0, maxVisibleActions);
        return this;
    }

    public OptionsMenuManager setCountOverflowIconAsVisibleAction(boolean countOverflowIconAsVisibleAction) {
        this.countOverflowIconAsVisibleAction = countOverflowIconAsVisibleAction;
        return this;
    }

    public OptionsMenuManager setFillWithDummyActionsIfLessThanMinimum(boolean fillWithDummyActionsIfLessThanMinimum) {
        this.fillWithDummyActionsIfLessThanMinimum = fillWithDummyActionsIfLessThanMinimum;
        return this;
    }

    public OptionsMenuManager setRemoveItemsNotRespectingDisplayType(boolean removeItemsNotRespectingDisplayType) {
        this.removeItemsNotRespectingDisplayType = removeItemsNotRespectingDisplayType;
        return this;
    }

    public OptionsMenuManager setDisplayType(int displayType) {
        this.displayType = displayType;
        return this;
    }

    @Override
    public void setupMenuItems(Menu menu) {
        // Fillers of the previous setup are removed first, so applying again does not pile them up
        // and they are not counted below.
        menu.removeGroup(DUMMY_ITEMS_GROUP_ID);

        final List<MenuItem> actions = new ArrayList<>();
        int overflowItems = 0;
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Hidden items take no slot and do not make the overflow icon appear.
            if (!item.isVisible()) {
                continue;
            }
            if (!this.requestsAction(item)) {
                overflowItems++;
            } else if (this.removeItemsNotRespectingDisplayType && !this.respectsDisplayType(item)) {
                // The item keeps its recorded request in requestedActions, so it is tested again
                // at every setup.
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                overflowItems++;
            } else {
                actions.add(item);
            }
        }

        // The overflow icon appears when some item goes there or when the actions exceed the
        // maximum. Example: maximum 3, four actions, no overflow items: the icon is shown and,
        // when counted, leaves 2 slots, so two actions and two items in the overflow.
        final boolean overflowShown = overflowItems > 0 || actions.size() > this.maxVisibleActions;
        final int slots = overflowShown && this.countOverflowIconAsVisibleAction ?
                Math.max(0, this.maxVisibleActions - 1) : this.maxVisibleActions;
        // WITH_TEXT asks for the title to be shown beside the icon.
        final int actionFlags = this.displayType == DISPLAY_TYPE_ICON_AND_TEXT ?
                MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT : MenuItem.SHOW_AS_ACTION_ALWAYS;
        for (int i = 0; i < actions.size(); i++) {
            // Menu order decides: the first requests get the slots, and later ones go to the
            // overflow.
            actions.get(i).setShowAsAction(i < slots ? actionFlags : MenuItem.SHOW_AS_ACTION_NEVER);
        }

        if (this.fillWithDummyActionsIfLessThanMinimum) {
            // Example: minimum 4, maximum 5, two actions and no overflow: shown is 2, so two
            // fillers are added.
            final int shown = Math.min(slots, actions.size())
                    + (overflowShown && this.countOverflowIconAsVisibleAction ? 1 : 0);
            for (int i = shown; i < this.minVisibleActions; i++) {
                // Blank and disabled, so fillers only hold the place and cannot be tapped. The
                // group lets the next setup remove them.
                menu.add(DUMMY_ITEMS_GROUP_ID, Menu.NONE, Menu.NONE, "")
                        .setEnabled(false)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    /**
     * Whether the item's declaration asks for an action; remembered at the first setup, since
     * later setups change the item's showAsAction.
     */
    @SuppressLint("RestrictedApi")
    private boolean requestsAction(MenuItem item) {
        // Cached per item, since after setShowAsAction the item's flags reflect this manager's
        // choice, not the declaration.
        Boolean requested = this.requestedActions.get(item);
        if (requested == null) {
            // Items that are not MenuItemImpl are treated as overflow items. ifRoom and always
            // both count as a request.
            requested = item instanceof MenuItemImpl
                    && (((MenuItemImpl) item).requestsActionButton() || ((MenuItemImpl) item).requiresActionButton());
            this.requestedActions.put(item, requested);
        }
        return requested;
    }

    private boolean respectsDisplayType(MenuItem item) {
        switch (this.displayType) {
            case DISPLAY_TYPE_ICON:
                return item.getIcon() != null;
            case DISPLAY_TYPE_ICON_AND_TEXT:
                return item.getIcon() != null && !TextUtils.isEmpty(item.getTitle());
            default:
                // Any other display type value behaves as icon or text.
                return item.getIcon() != null || !TextUtils.isEmpty(item.getTitle());
        }
    }
}
