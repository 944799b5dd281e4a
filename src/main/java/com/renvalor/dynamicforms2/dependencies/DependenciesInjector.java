/*
 * Wires a form's nodes to its coordinator. injectDependencies hands the coordinator the whole node
 * map, gives each node the coordinator, and registers each node under the source question of its
 * visibility and enabled rules. getInjector is the only way to build one.
 */
package com.renvalor.dynamicforms2.dependencies;

import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;

import java.util.Map;
import java.util.UUID;

/**
 * Gives every node the coordinator of the form and registers the questions its rules read.
 */
public class DependenciesInjector {

    private final DependenciesCoordinator coordinator;
    private final Map<UUID, DynamicObjectTreeNode> nodes;

    private DependenciesInjector(DependenciesCoordinator coordinator, Map<UUID, DynamicObjectTreeNode> nodes) {
        this.coordinator = coordinator;
        this.nodes = nodes;
    }

    public static DependenciesInjector getInjector(DependenciesCoordinator coordinator, Map<UUID, DynamicObjectTreeNode> nodes) {
        return new DependenciesInjector(coordinator, nodes);
    }

    public void injectDependencies() {
        // The node map is given first, so that rule evaluation can find source nodes by id.
        coordinator.setNodes(nodes);
        for (DynamicObjectTreeNode node : nodes.values()) {
            node.setDependenciesCoordinator(coordinator);
            // A node with no rules registers nothing; one whose two rules read the same question
            // is added to that list twice, so it is re-evaluated twice per change.
            if (node.getVisibilityDependency() != null) {
                coordinator.addDependency(node.getVisibilityDependency().getSourceId(), node);
            }
            if (node.getEnabledDependencies() != null) {
                coordinator.addDependency(node.getEnabledDependencies().getSourceId(), node);
            }
        }
    }
}
