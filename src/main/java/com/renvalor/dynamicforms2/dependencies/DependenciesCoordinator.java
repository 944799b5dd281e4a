package com.renvalor.dynamicforms2.dependencies;

import android.content.Context;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Knows the nodes of a form and, for every question, the nodes whose rules read it: a change of
 * its answer re-evaluates them.
 */
public class DependenciesCoordinator {

    private final Context context;
    private final Map<UUID, DynamicObjectTreeNode> nodes = new HashMap<>();
    private final Map<UUID, List<DynamicObjectTreeNode>> dependents = new HashMap<>();

    public DependenciesCoordinator(Context context) {
        // It keeps the application context, so a coordinator that outlives an activity does not
        // hold that activity.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    void setNodes(Map<UUID, DynamicObjectTreeNode> allNodes) {
        // Nodes from an earlier call stay, and a node with the same id is replaced.
        nodes.putAll(allNodes);
    }

    public DynamicObjectTreeNode getNode(UUID id) {
        return nodes.get(id);
    }

    void addDependency(UUID sourceId, DynamicObjectTreeNode dependent) {
        List<DynamicObjectTreeNode> list = dependents.get(sourceId);
        if (list == null) {
            list = new ArrayList<>();
            dependents.put(sourceId, list);
        }
        // Entries are appended without checking for duplicates. A node whose two rules read the
        // same question is listed twice and re-evaluated twice per change.
        list.add(dependent);
    }

    /**
     * Re-evaluates the rules of the nodes that read the answer of the given node.
     */
    public void onNodeValueChanged(DynamicObjectTreeNode node) {
        // A question that no rule reads has no list, so nothing happens.
        List<DynamicObjectTreeNode> list = dependents.get(node.getNodeUUID());
        if (list != null) {
            for (DynamicObjectTreeNode dependent : list) {
                dependent.evaluateDependencies();
            }
        }
    }

    /**
     * Logs the rules that end up reading themselves (a node whose rules depend, through other
     * nodes, on its own answer).
     *
     * @return true when there is such a cycle
     */
    public boolean detectCircularDependencies() {
        boolean found = false;
        for (UUID source : dependents.keySet()) {
            // Each source gets a fresh visited set, so nodes explored for one source do not hide a
            // cycle through another.
            if (reaches(source, source, new HashSet<UUID>())) {
                Logger.Log(new IllegalStateException("Circular dependency on " + source));
                found = true;
            }
        }
        return found;
    }

    private boolean reaches(UUID from, UUID target, Set<UUID> visited) {
        List<DynamicObjectTreeNode> list = dependents.get(from);
        // A node seen before on this search ends the path, which stops endless recursion on cycles
        // that do not pass through the target. A node that no rule reads also ends it.
        if (list == null || !visited.add(from)) {
            return false;
        }
        for (DynamicObjectTreeNode dependent : list) {
            // For example, if A is read by B and B by A, reaches(A, A) goes to B, whose dependent
            // A is the target, so it returns true.
            if (dependent.getNodeUUID().equals(target) || reaches(dependent.getNodeUUID(), target, visited)) {
                return true;
            }
        }
        return false;
    }
}
