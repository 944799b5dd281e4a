/*
 * Selection predicate that lets every item, null included, be selected.
 */
package com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker;

/**
 * Every item may be selected.
 */
public class SelectionPredicateAnything<T> extends SelectionPredicate<T> {

    @Override
    public boolean canSelect(T item) {
        return true;
    }
}
