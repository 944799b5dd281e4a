package com.renvalor.hruilib.hrbase.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of the actions bar of a screen, in the order they were added.
 */
public class ActionsMenu {

    private final List<ActionMenuItem> items = new ArrayList<>();

    public void addMenuItem(ActionMenuItem item) {
        items.add(item);
    }

    /**
     * @return the item with the id, or null
     */
    public ActionMenuItem findItemById(int id) {
        // With duplicated ids, the item added first is returned.
        for (ActionMenuItem item : items)
            if (item.getId() == id)
                return item;
        return null;
    }

    public void clear() {
        items.clear();
    }

    public List<ActionMenuItem> getItems() {
        // A copy: changing the list does not change the menu, though the items themselves are
        // shared.
        return new ArrayList<>(items);
    }
}
