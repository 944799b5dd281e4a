package com.renvalor.dynamicforms2.engine;

import com.renvalor.dynamicforms2.engine.dataobservers.INodeStateObserver;
import com.renvalor.dynamicforms2.engine.dataobservers.INodesVisibilityObserver;
import com.renvalor.dynamicforms2.engine.treenodes.LinkedPageTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.QuestionTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The nodes one page (or linked page) shows, as a flat list, and the observers (the page's
 * adapter) told when they change. Coordinators are ordered as their main nodes.
 */
public class DynamicPageNodesCoordinator implements Comparable<DynamicPageNodesCoordinator> {

    private final DynamicObjectTreeNode mainNode;
    private final List<DynamicObjectTreeNode> flatNodes = new ArrayList<>();
    private final List<DynamicObjectTreeNode> visibleNodes = new ArrayList<>();

    private INodeStateObserver stateEnabledObserver;
    private INodeStateObserver stateRequirementObserver;
    private INodeStateObserver stateValidityObserver;
    private INodeStateObserver stateValueObserver;
    private INodesVisibilityObserver stateVisibilityObserver;
    private INodeStateObserver stateChangedObserver;

    public DynamicPageNodesCoordinator(DynamicObjectTreeNode mainNode) {
        this.mainNode = mainNode;
    }

    public DynamicObjectTreeNode getMainNode() {
        return mainNode;
    }

    /** Lists the nodes under the main node, without the main node itself. */
    public void flattenMainNode() {
        flattenMainNode(true);
    }

    /**
     * Lists the nodes the page shows, parents before children; the content of a linked page is
     * shown in its own page, so only its link is listed.
     *
     * @param excludeMainNode true to leave the main node (the page's header) out
     */
    public void flattenMainNode(boolean excludeMainNode) {
        // The list is cleared first so that a second flatten does not list the nodes twice.
        flatNodes.clear();
        if (!excludeMainNode) {
            flatNodes.add(mainNode);
        }
        addFlat(mainNode.getChildrenNodesForMainContainer());
        // The shown list is rebuilt from the new flat list, and its observer is told.
        invalidateItemsVisibility();
    }

    private void addFlat(Collection<DynamicObjectTreeNode> nodes) {
        for (DynamicObjectTreeNode node : nodes) {
            flatNodes.add(node);
            // A linked page is listed, but its children are not.
            if (!(node instanceof LinkedPageTreeNode)) {
                addFlat(node.getChildrenNodesForMainContainer());
            }
        }
    }

    public List<DynamicObjectTreeNode> getAllNodes() {
        // This is the live list; it changes in place on the next flatten.
        return flatNodes;
    }

    /** @return the listed nodes that are shown now */
    public List<DynamicObjectTreeNode> getVisibleNodes() {
        return visibleNodes;
    }

    public void invalidateDependenciesInitialValues() {
        // This walk is not stopped at linked pages, so it reaches their questions too, unlike the
        // flat list.
        for (DynamicObjectTreeNode node : mainNode.getAllChildrenSubTree()) {
            if (node instanceof QuestionTreeNode) {
                ((QuestionTreeNode) node).invalidateInitialValue();
            }
        }
    }

    public void evaluateDependencies() {
        for (DynamicObjectTreeNode node : mainNode.getAllChildrenSubTree()) {
            // The same full subtree walk as above, main node included, so a page evaluates the
            // rules of its linked pages' nodes as well.
            node.evaluateDependencies();
        }
    }

    /** Lists again the nodes shown, and tells the visibility observer. */
    public void invalidateItemsVisibility() {
        visibleNodes.clear();
        for (DynamicObjectTreeNode node : flatNodes) {
            // The check covers the node's parents, so a question under a hidden group is left out
            // even when its own rule shows it.
            if (node.isNodeVisible()) {
                visibleNodes.add(node);
            }
        }
        // The observer is told on every rebuild, even when the list did not change.
        if (stateVisibilityObserver != null) {
            stateVisibilityObserver.onNodesVisibilityChanged();
        }
    }

    void onNodeEnabledChanged(DynamicObjectTreeNode node) {
        if (stateEnabledObserver != null) {
            stateEnabledObserver.onNodeStateChanged(node);
        }
    }

    void onNodeValueChanged(DynamicObjectTreeNode node) {
        if (stateValueObserver != null) {
            stateValueObserver.onNodeStateChanged(node);
        }
    }

    public void setStateEnabledObserver(INodeStateObserver observer) {
        this.stateEnabledObserver = observer;
    }

    public void setStateRequirementObserver(INodeStateObserver observer) {
        this.stateRequirementObserver = observer;
    }

    public void setStateValidityObserver(INodeStateObserver observer) {
        this.stateValidityObserver = observer;
    }

    public void setStateValueObserver(INodeStateObserver observer) {
        this.stateValueObserver = observer;
    }

    public void setStateVisibilityObserver(INodesVisibilityObserver observer) {
        this.stateVisibilityObserver = observer;
    }

    public void setStateChangedObserver(INodeStateObserver observer) {
        this.stateChangedObserver = observer;
    }

    @Override
    public int compareTo(DynamicPageNodesCoordinator other) {
        // Pages and linked pages keep the order of their main nodes: node order, then node id.
        return mainNode.compareTo(other.mainNode);
    }
}
