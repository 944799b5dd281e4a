package com.renvalor.commoninterfaces.adapters;

/**
 * An item that list adapters can compare between two updates (DiffUtil): same item (identity)
 * and same content (what is shown).
 */
public interface IDiffUtilsTarget<T> {

    /**
     * True when both refer to the same item, even if its shown content changed.
     */
    boolean isItemTheSame(T item);

    boolean isContentTheSame(T item);
}
