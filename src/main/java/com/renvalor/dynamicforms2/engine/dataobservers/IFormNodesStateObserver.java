package com.renvalor.dynamicforms2.engine.dataobservers;

import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;

import java.util.List;
import java.util.UUID;

/**
 * Told by the nodes of a form when their state changes; pageId names the page that shows them
 * (null: every page).
 */
public interface IFormNodesStateObserver {

    void onNodeEnabledChanged(UUID pageId, DynamicObjectTreeNode node, boolean enabled);

    /**
     * Nodes holds the node and everything under it, parents first; enabled is the first node's
     * effective state only.
     */
    void onNodesEnabledChanged(UUID pageId, List<DynamicObjectTreeNode> nodes, boolean enabled);

    void onNodeVisibilityChanged(UUID pageId, DynamicObjectTreeNode node, boolean visible);

    void onNodeValueChanged(UUID pageId, DynamicObjectTreeNode node);
}
