package com.renvalor.dynamicforms2.engine;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms2.dependencies.DependenciesCoordinator;
import com.renvalor.dynamicforms2.dependencies.EnabledDependencies;
import com.renvalor.dynamicforms2.dependencies.RequirementDependencies;
import com.renvalor.dynamicforms2.dependencies.ValidationDependencies;
import com.renvalor.dynamicforms2.dependencies.ValueDependencies;
import com.renvalor.dynamicforms2.dependencies.VisibilityDependencies;
import com.renvalor.dynamicforms2.dynamicobjects.IDynamicObject;
import com.renvalor.dynamicforms2.dynamicobjects.answers.IAnswer;
import com.renvalor.dynamicforms2.engine.dataobservers.IFormNodesStateObserver;
import com.renvalor.dynamicforms2.engine.treenodes.LinkedPageTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Node of the object tree of a form: one object of the description (form, page, linked page,
 * group, question) with its answer, its state and its children, ordered by the objects' order.
 */
public abstract class DynamicObjectTreeNode implements Comparable<DynamicObjectTreeNode> {

    private final IDynamicObject dynamicObject;
    private final UUID answerUUID;
    private final DynamicNodeState nodeState = new DynamicNodeState();
    private boolean forceDisabled;

    /**
     * Children are sorted by compareTo (order, then node id), so a child equal to one already held
     * on both is not added again.
     */
    protected final TreeSet<DynamicObjectTreeNode> childrenNodes = new TreeSet<>();
    protected final IFormNodesStateObserver nodeStateObserver;
    protected DynamicObjectTreeNode parentNode;
    protected IAnswer answer;
    protected UUID pageUUID;
    protected DependenciesCoordinator dependenciesCoordinator;

    public DynamicObjectTreeNode(IDynamicObject dynamicObject, IFormNodesStateObserver nodeStateObserver) {
        this(dynamicObject, null, nodeStateObserver);
    }

    /**
     * @param answerUUID id of the answer the node fills, when it is not the object's own id
     */
    public DynamicObjectTreeNode(IDynamicObject dynamicObject, UUID answerUUID, IFormNodesStateObserver nodeStateObserver) {
        this.dynamicObject = dynamicObject;
        this.answerUUID = answerUUID;
        this.nodeStateObserver = nodeStateObserver;
    }

    public IDynamicObject getDynamicObject() {
        return dynamicObject;
    }

    /** @return the id of the answer of the node: the one given to the constructor, else the object's */
    public UUID getNodeUUID() {
        return answerUUID != null ? answerUUID : dynamicObject.getId();
    }

    public DynamicNodeState getNodeState() {
        return nodeState;
    }

    public TreeSet<DynamicObjectTreeNode> getChildrenNodes() {
        return childrenNodes;
    }

    public void addChildNode(DynamicObjectTreeNode child) {
        // The parent link is set even when the set drops the child, and it drives isNodeVisible,
        // isNodeEnabled and determinePageId.
        child.parentNode = this;
        childrenNodes.add(child);
    }

    /** The nodes shown in the container of this node (a page, a linked page). */
    public TreeSet<DynamicObjectTreeNode> getChildrenNodesForMainContainer() {
        return childrenNodes;
    }

    /** @return this node and all the nodes under it, parents before children */
    public List<DynamicObjectTreeNode> getAllChildrenSubTree() {
        // A new list is built on every call, so callers may change it but pay a full walk each
        // time.
        List<DynamicObjectTreeNode> result = new ArrayList<>();
        result.add(this);
        for (DynamicObjectTreeNode child : childrenNodes) {
            result.addAll(child.getAllChildrenSubTree());
        }
        return result;
    }

    public DynamicObjectTreeNode getChildNodeFromSubTreeById(UUID id) {
        // The search includes this node and returns the first match in parent-before-child order;
        // null when no node has that id.
        for (DynamicObjectTreeNode node : getAllChildrenSubTree()) {
            if (node.getNodeUUID().equals(id)) {
                return node;
            }
        }
        return null;
    }

    /** @return false when the node or one of its parents is hidden */
    public boolean isNodeVisible() {
        // A hidden parent hides the whole subtree without changing the children's own state, so
        // they reappear when it is shown again.
        return nodeState.isVisible() && (parentNode == null || parentNode.isNodeVisible());
    }

    /** @return false when the node or one of its parents is disabled */
    public boolean isNodeEnabled() {
        // The force flag and the rules both count, and a forced parent disables every node under
        // it through this walk.
        return !forceDisabled && nodeState.isEnabled() && (parentNode == null || parentNode.isNodeEnabled());
    }

    /** Disables the node and the nodes under it whatever their rules say (false: the rules decide again). */
    public void setForceDisabled(boolean forceDisabled) {
        this.forceDisabled = forceDisabled;
        if (nodeStateObserver != null) {
            // Every node under this one may change its effective state, so the whole subtree is
            // reported with this node's effective value.
            nodeStateObserver.onNodesEnabledChanged(determinePageId(), getAllChildrenSubTree(), isNodeEnabled());
        }
    }

    public boolean validateNode(errorInfo outErrInfo) {
        boolean valid = true;
        for (DynamicObjectTreeNode child : childrenNodes) {
            // a linked page is checked in its own page
            if (!(child instanceof LinkedPageTreeNode)) {
                // The child is checked before the && so that a failure does not skip the remaining
                // children: every error is collected.
                valid = child.validateNode(outErrInfo) && valid;
            }
        }
        return valid;
    }

    /** @return false when a shown and enabled required question under this node has no answer */
    public boolean checkNodeRequirement(errorInfo outErrInfo) {
        boolean satisfied = true;
        for (DynamicObjectTreeNode child : childrenNodes) {
            if (!(child instanceof LinkedPageTreeNode)) {
                satisfied = child.checkNodeRequirement(outErrInfo) && satisfied;
            }
        }
        return satisfied;
    }

    /** Nodes that refer to other nodes of the tree look them up here, once the tree is built. */
    public void findLinkedObjects() {
    }

    /**
     * Initialises the answers of the children and keeps them in the answer that holds them
     * (determineParentAnswer), down the whole subtree.
     */
    public void linkChildrenAnswersToParent(IAnswer parentAnswer) {
        // The container is found once from this node's answer and passed down, so grandchildren
        // use what their parent returns.
        IAnswer container = determineParentAnswer(parentAnswer);
        for (DynamicObjectTreeNode child : childrenNodes) {
            IAnswer childAnswer = child.initializeAnswer();
            // A child with no answer, or with no container to hold it, is not stored, but its own
            // children are still linked below.
            if (childAnswer != null && container != null) {
                container.addChildAnswer(child.getNodeUUID(), childAnswer);
            }
            child.linkChildrenAnswersToParent(container);
        }
    }

    public void setDependenciesCoordinator(DependenciesCoordinator dependenciesCoordinator) {
        this.dependenciesCoordinator = dependenciesCoordinator;
    }

    /** Evaluates the visibility and enabled rules of the node on the current answers. */
    public void evaluateDependencies() {
        // Without a coordinator the rules are not run and the node keeps its last state.
        if (dependenciesCoordinator == null) {
            return;
        }
        // Visibility is evaluated before enabled, so observers hear of a visibility change first.
        if (getVisibilityDependency() != null) {
            onVisibilityFromDependencyCalculated(getVisibilityDependency().evaluate(dependenciesCoordinator));
        }
        if (getEnabledDependencies() != null) {
            onEnabledFromDependenciesCalculated(getEnabledDependencies().evaluate(dependenciesCoordinator));
        }
    }

    public void onEnabledFromDependenciesCalculated(boolean dependenciesCalculatedEnabled) {
        // Observers are told only when the node's own flag changes, not when its effective state
        // changes through a parent.
        if (dependenciesCalculatedEnabled != nodeState.isEnabled()) {
            nodeState.setEnabled(dependenciesCalculatedEnabled);
            if (nodeStateObserver != null) {
                // The observer gets the effective state (parents and force included), while
                // visibility reports the node's own flag.
                nodeStateObserver.onNodeEnabledChanged(determinePageId(), this, isNodeEnabled());
            }
        }
    }

    public void onVisibilityFromDependencyCalculated(boolean dependenciesCalculatedVisibility) {
        if (dependenciesCalculatedVisibility != nodeState.isVisible()) {
            nodeState.setVisible(dependenciesCalculatedVisibility);
            if (nodeStateObserver != null) {
                nodeStateObserver.onNodeVisibilityChanged(determinePageId(), this, dependenciesCalculatedVisibility);
            }
        }
    }

    /** Value rules (ValueDependencies) declare no rule in this version. */
    public void onValueFromDependencyCalculated(int targetIdDependency, Object newValue) {
    }

    /** @return the id of the page (or linked page) that shows the node */
    public UUID determinePageId() {
        // The page id is taken from the parent chain on the first call and then kept; it stays
        // null when no node up the chain has one.
        if (pageUUID == null && parentNode != null) {
            pageUUID = parentNode.determinePageId();
        }
        return pageUUID;
    }

    /** @return the answer of the node, created when it has none (null: the node has no answer) */
    public abstract IAnswer initializeAnswer();

    /** @return the answer the children's answers are kept in, given the one that holds this node's */
    protected abstract IAnswer determineParentAnswer(IAnswer answer);

    /** @return the view type of the node (ViewHolderFactory.VIEW_TYPE_*) */
    public abstract int getItemViewType();

    public abstract int getType();

    public abstract ValueDependencies getValueDependencies();

    public abstract EnabledDependencies getEnabledDependencies();

    public abstract VisibilityDependencies getVisibilityDependency();

    public abstract RequirementDependencies getRequirementDependencies();

    public abstract List<ValidationDependencies> getValidationDependenciesSet();

    @Override
    public int compareTo(DynamicObjectTreeNode other) {
        // The node id breaks ties, so two nodes with the same order are both kept; with orders 2
        // and 2, the smaller id comes first.
        int byOrder = Integer.compare(dynamicObject.getNodeOrder(), other.dynamicObject.getNodeOrder());
        return byOrder != 0 ? byOrder : getNodeUUID().compareTo(other.getNodeUUID());
    }
}
