/*
 * Routes node changes of a whole form to per-page coordinators. Pages are registered with
 * addAllPageCoordinator under the id their main node reports, and each observer callback picks the
 * coordinator for the given page id, or every one when the id is null, before passing the node on.
 * The bulk calls for dependencies and visibility run the same step on each page in registration
 * order.
 */
package com.renvalor.dynamicforms2.engine;

import com.renvalor.dynamicforms2.engine.dataobservers.IFormNodesStateObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The page coordinators of a form: it observes the nodes of the form and hands their changes to
 * the coordinator of the page that shows them.
 */
public class DynamicFormNodesCoordinator implements IFormNodesStateObserver {

    /**
     * Insertion-ordered, so bulk calls visit pages in the order they were added; a second
     * coordinator with the same page id replaces the first.
     */
    private final Map<UUID, DynamicPageNodesCoordinator> pageCoordinators = new LinkedHashMap<>();

    public void addAllPageCoordinator(List<DynamicPageNodesCoordinator> coordinators) {
        for (DynamicPageNodesCoordinator coordinator : coordinators) {
            pageCoordinators.put(coordinator.getMainNode().determinePageId(), coordinator);
        }
    }

    /** @return every node of the pages, by id */
    public Map<UUID, DynamicObjectTreeNode> getAllMapNodes() {
        // Flattened across pages; if two pages share a node UUID, the page visited last wins.
        Map<UUID, DynamicObjectTreeNode> nodes = new HashMap<>();
        for (DynamicPageNodesCoordinator coordinator : pageCoordinators.values()) {
            for (DynamicObjectTreeNode node : coordinator.getMainNode().getAllChildrenSubTree()) {
                nodes.put(node.getNodeUUID(), node);
            }
        }
        return nodes;
    }

    public void invalidateDependenciesInitialValues() {
        for (DynamicPageNodesCoordinator coordinator : pageCoordinators.values()) {
            coordinator.invalidateDependenciesInitialValues();
        }
    }

    public void evaluateDependencies() {
        for (DynamicPageNodesCoordinator coordinator : pageCoordinators.values()) {
            coordinator.evaluateDependencies();
        }
    }

    public void invalidateItemsVisibility() {
        for (DynamicPageNodesCoordinator coordinator : pageCoordinators.values()) {
            coordinator.invalidateItemsVisibility();
        }
    }

    /** @return the coordinator of the page, or all of them when pageId is null */
    private List<DynamicPageNodesCoordinator> coordinatorsOf(UUID pageId) {
        List<DynamicPageNodesCoordinator> result = new ArrayList<>();
        // A null id means the event is for every page; an unknown id yields an empty list, so the
        // event is dropped.
        if (pageId == null) {
            result.addAll(pageCoordinators.values());
        } else if (pageCoordinators.containsKey(pageId)) {
            result.add(pageCoordinators.get(pageId));
        }
        return result;
    }

    @Override
    public void onNodeEnabledChanged(UUID pageId, DynamicObjectTreeNode node, boolean enabled) {
        // Only the node is passed on; the enabled flag is not forwarded.
        for (DynamicPageNodesCoordinator coordinator : coordinatorsOf(pageId)) {
            coordinator.onNodeEnabledChanged(node);
        }
    }

    @Override
    public void onNodesEnabledChanged(UUID pageId, List<DynamicObjectTreeNode> nodes, boolean enabled) {
        for (DynamicPageNodesCoordinator coordinator : coordinatorsOf(pageId)) {
            for (DynamicObjectTreeNode node : nodes) {
                coordinator.onNodeEnabledChanged(node);
            }
        }
    }

    @Override
    public void onNodeVisibilityChanged(UUID pageId, DynamicObjectTreeNode node, boolean visible) {
        // A visibility change triggers a full visibility pass on the page instead of an update for
        // the single node.
        for (DynamicPageNodesCoordinator coordinator : coordinatorsOf(pageId)) {
            coordinator.invalidateItemsVisibility();
        }
    }

    @Override
    public void onNodeValueChanged(UUID pageId, DynamicObjectTreeNode node) {
        for (DynamicPageNodesCoordinator coordinator : coordinatorsOf(pageId)) {
            coordinator.onNodeValueChanged(node);
        }
    }
}
