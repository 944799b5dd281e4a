package com.renvalor.commoninterfaces.adapters;

/**
 * An item with a stable identity string that lists can key on.
 */
public interface IUniqueIdentifiable {

    /**
     * Must stay the same across list updates, since lists key on it.
     */
    String getItemIdentity();
}
