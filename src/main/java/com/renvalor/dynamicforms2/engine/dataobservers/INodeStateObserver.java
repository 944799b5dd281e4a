package com.renvalor.dynamicforms2.engine.dataobservers;

import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;

/**
 * Told when a shown node must be drawn again (its value, enabled state, ... changed).
 */
public interface INodeStateObserver {

    /**
     * Only the node that changed is passed, not the nodes under it.
     */
    void onNodeStateChanged(DynamicObjectTreeNode node);
}
