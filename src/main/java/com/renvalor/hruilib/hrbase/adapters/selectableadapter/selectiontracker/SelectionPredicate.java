package com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker;

/**
 * Tells a selectable adapter which of its items the user may select.
 *
 * @param <T> the items
 */
public abstract class SelectionPredicate<T> {

    /**
     * Asked only when an item is about to be selected, never when it is deselected.
     */
    public abstract boolean canSelect(T item);
}
