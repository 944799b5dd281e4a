package com.renvalor.dynamicforms2.engine.dataobservers;

/**
 * Told when the list of the shown nodes of a page changed.
 */
public interface INodesVisibilityObserver {

    /**
     * No nodes are passed, so the page's visible nodes must be read again.
     */
    void onNodesVisibilityChanged();
}
