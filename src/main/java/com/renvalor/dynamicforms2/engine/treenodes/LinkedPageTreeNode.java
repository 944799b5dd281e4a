/*
 * Wraps a linked page object as a tree node whose LinkedPageAnswer collects the answers of its own
 * subtree. When a FormAnswer is loaded, the form node gives this node its linked page answer.
 * injectChildrenAnswers then assigns the contained group and question answers to matching subtree
 * nodes and prunes ids that match none. Enabled and visibility rules come from the wrapped linked
 * page. Their computed results update the node state and are reported to the observer under the
 * enclosing page's id, which determinePageId caches on first use.
 */
package com.renvalor.dynamicforms2.engine.treenodes;

import com.renvalor.dynamicforms2.dependencies.EnabledDependencies;
import com.renvalor.dynamicforms2.dependencies.RequirementDependencies;
import com.renvalor.dynamicforms2.dependencies.ValidationDependencies;
import com.renvalor.dynamicforms2.dependencies.ValueDependencies;
import com.renvalor.dynamicforms2.dependencies.VisibilityDependencies;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicLinkedPage;
import com.renvalor.dynamicforms2.dynamicobjects.IDynamicObject;
import com.renvalor.dynamicforms2.dynamicobjects.answers.GroupAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.IAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.LinkedPageAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.QuestionAnswer;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.DynamicPageNodesCoordinator;
import com.renvalor.dynamicforms2.engine.dataobservers.IFormNodesStateObserver;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Model for a LinkedPage object inside the entire tree model of the Dynamic Form.
 */
public class LinkedPageTreeNode extends DynamicObjectTreeNode {

    /**
     * Only stored and returned; no other code in this class reads it.
     */
    private DynamicPageNodesCoordinator coordinator;

    /**
     * Stays null until determinePageId runs, so state notifications sent before that carry a null
     * page id.
     */
    private UUID parentPageUUID;

    private final DynamicLinkedPage linkedPage;

    public LinkedPageTreeNode(IDynamicObject dynamicObject, IFormNodesStateObserver nodeStateObserver) {
        super(dynamicObject, nodeStateObserver);
        // Fails with a ClassCastException unless the object is a DynamicLinkedPage.
        this.linkedPage = (DynamicLinkedPage) dynamicObject;
    }


    public LinkedPageTreeNode(IDynamicObject dynamicObject, UUID answerUUID, IFormNodesStateObserver nodeStateObserver) {
        super(dynamicObject, answerUUID, nodeStateObserver);
        this.linkedPage = (DynamicLinkedPage) dynamicObject;
    }

    public DynamicPageNodesCoordinator getPageCoordinator() {
        return this.coordinator;
    }

    public void setPageCoordinator(DynamicPageNodesCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    public LinkedPageAnswer getLinkedPageAnswer() {
        return (LinkedPageAnswer) answer;
    }

    public void setLinkedPageAnswer(LinkedPageAnswer linkedPageAnswer) {
        this.answer = linkedPageAnswer;
    }

    /**
     * Find in which point of the tree we can put the {@link IAnswer} read leaf by leaf from the current {@link LinkedPageAnswer}.
     */
    public void injectChildrenAnswers() {
        // Does nothing when there is no linked page answer.
        if (getLinkedPageAnswer() != null) {
            Set<UUID> groupUUIDRemove = new HashSet<>();
            Set<UUID> questionUUIDRemove = new HashSet<>();

            // Unlike the form node, null keys are not skipped here, and groups only receive their
            // answer without being asked to pass it further down.
            for (Map.Entry<UUID, GroupAnswer> entry: getLinkedPageAnswer().getAllGroupsAnswers().entrySet()) {
                DynamicObjectTreeNode objectTreeNodeGroup = getChildNodeFromSubTreeById(entry.getKey());
                if (objectTreeNodeGroup == null) {
                    // Unmatched ids are gathered and removed after iteration, so the maps are not
                    // changed while their entrySet is being iterated.
                    groupUUIDRemove.add(entry.getKey());
                }
                // An id that matches a node of another type is neither assigned nor removed.
                if (objectTreeNodeGroup instanceof GroupTreeNode) {
                    ((GroupTreeNode) objectTreeNodeGroup).setGroupAnswer(entry.getValue());
                }
            }

            for (Map.Entry<UUID, QuestionAnswer> entry: getLinkedPageAnswer().getAllQuestionsAnswers().entrySet()) {
                DynamicObjectTreeNode objectTreeNodeQuestion = getChildNodeFromSubTreeById(entry.getKey());
                if (objectTreeNodeQuestion == null) {
                    questionUUIDRemove.add(entry.getKey());
                }
                if (objectTreeNodeQuestion instanceof QuestionTreeNode) {
                    ((QuestionTreeNode) objectTreeNodeQuestion).setQuestionAnswer(entry.getValue());
                }
            }

            for (UUID idWrong: groupUUIDRemove) {
                getLinkedPageAnswer().getAllGroupsAnswers().remove(idWrong);
            }
            for (UUID idWrong: questionUUIDRemove) {
                getLinkedPageAnswer().getAllQuestionsAnswers().remove(idWrong);
            }
        }
    }

    @Override
    public TreeSet<DynamicObjectTreeNode> getChildrenNodesForMainContainer() {
        // Returns this node's own children set rather than a copy, so changes made by the caller
        // alter this node's children.
        return childrenNodes;
    }


    @Override
    protected IAnswer determineParentAnswer(IAnswer answer) {
        // Ignores the argument and returns this node's answer, so answers beneath a linked page
        // are kept in the LinkedPageAnswer rather than in the form answer.
        return this.answer;
    }

    @Override
    public int getItemViewType() {
        // Link type 2 is shown as a row, any other as a column
        return linkedPage.getLinkType() != 2 ? 2 : 3;
    }

    @Override
    public ValueDependencies getValueDependencies() {
        return null;
    }

    @Override
    public EnabledDependencies getEnabledDependencies() {
        return linkedPage.getEnabledDependencies();
    }

    @Override
    public VisibilityDependencies getVisibilityDependency() {
        return linkedPage.getVisibilityDependencies();
    }

    @Override
    public RequirementDependencies getRequirementDependencies() {
        return null;
    }

    @Override
    public List<ValidationDependencies> getValidationDependenciesSet() {
        return null;
    }

    @Override
    public void onEnabledFromDependenciesCalculated(boolean dependenciesCalculatedEnabled) {
        // Unlike PageTreeNode, this sets the state and notifies the observer even when the value
        // is unchanged, and it reports only this node, not its subtree.
        this.getNodeState().setEnabled(dependenciesCalculatedEnabled);
        if (nodeStateObserver != null) {
            nodeStateObserver.onNodeEnabledChanged(parentPageUUID, this, this.getNodeState().isEnabled());
        }
    }

    @Override
    public void onVisibilityFromDependencyCalculated(boolean dependenciesCalculatedVisibility) {
        this.getNodeState().setVisible(dependenciesCalculatedVisibility);
        if (nodeStateObserver != null) {
            nodeStateObserver.onNodeVisibilityChanged(parentPageUUID, this, this.getNodeState().isVisible());
        }
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public IAnswer initializeAnswer() {
        if (this.answer == null) {
            // Created once and without an id, so a later call, or one made after
            // setLinkedPageAnswer, returns the existing answer.
            this.answer = new LinkedPageAnswer();
        }
        return this.answer;
    }

    public String getLinkTitle() {
        return this.linkedPage.getLinkTitle();
    }

    @Override
    public UUID determinePageId() {
        // The enclosing page id is fetched from the parent once and then cached, so parentNode
        // must be set when this first runs.
        if (parentPageUUID == null) {
            parentPageUUID = parentNode.determinePageId();
        }
        // The returned id is the linked page's own id, not the enclosing page id cached above.
        return this.linkedPage.getId();
    }
}
