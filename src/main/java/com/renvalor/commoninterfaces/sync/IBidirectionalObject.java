package com.renvalor.commoninterfaces.sync;

/**
 * An object synchronised in both directions with the server, which tracks its local changes.
 */
public interface IBidirectionalObject
{
    /**
     * @return the local change state: 1 inserted, 2 updated, 3 deleted, 5 unchanged (0 none)
     */
    int getLocalModified();
}
