/*
 * Wraps a form object as the top node of the form tree and owns its FormAnswer. It returns its
 * direct page children, collects linked pages by walking down the subtree, creates the form answer
 * on demand, and asks the other nodes in its subtree to resolve their links. injectChildrenAnswer
 * spreads a loaded FormAnswer over the tree. It matches linked-page, group and question answers by
 * id to subtree nodes, lets linked pages and groups pass on their own nested answers, and then
 * prunes ids that matched no node. Its value, enabled, visibility, requirement and validation
 * dependency getters all return null.
 */
package com.renvalor.dynamicforms2.engine.treenodes;

import com.renvalor.dynamicforms2.dependencies.EnabledDependencies;
import com.renvalor.dynamicforms2.dependencies.RequirementDependencies;
import com.renvalor.dynamicforms2.dependencies.ValidationDependencies;
import com.renvalor.dynamicforms2.dependencies.ValueDependencies;
import com.renvalor.dynamicforms2.dependencies.VisibilityDependencies;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicForm;
import com.renvalor.dynamicforms2.dynamicobjects.IDynamicObject;
import com.renvalor.dynamicforms2.dynamicobjects.answers.FormAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.GroupAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.IAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.LinkedPageAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.QuestionAnswer;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.dataobservers.IFormNodesStateObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Model for a Form object inside the entire tree model of the Dynamic Form.
 * Contains all the pages of the Form.
 */
public class FormTreeNode extends DynamicObjectTreeNode {

    public FormTreeNode(IDynamicObject dynamicObject, IFormNodesStateObserver nodeStateObserver) {
        super(dynamicObject, nodeStateObserver);
    }


    public FormTreeNode(IDynamicObject dynamicObject, UUID answerUUID, IFormNodesStateObserver nodeStateObserver) {
        super(dynamicObject, answerUUID, nodeStateObserver);
    }

    /**
     * Casts the inherited answer, so a stored answer of any other type causes a
     * ClassCastException.
     */
    public FormAnswer getFormAnswer() {
        return (FormAnswer) answer;
    }

    public void setFormAnswer(FormAnswer formAnswer) {
        this.answer = formAnswer;
    }


    /**
     * Returns all the pages of the Form.
     * @return a List of all the Form's pages.
     */
    public List<PageTreeNode> getChildrenPages() {
        // Only direct children are checked; pages nested deeper are not returned.
        List<PageTreeNode> pageNodes = new ArrayList<>();
        for (DynamicObjectTreeNode node : childrenNodes) {
            if (node instanceof PageTreeNode) {
                pageNodes.add((PageTreeNode) node);
            }
        }
        return pageNodes;
    }

    /**
     * Returns all the linked pages recursively scrolling through the most inner nodes.
     * @return a List of all the Form's linked pages.
     */
    public List<LinkedPageTreeNode> getChildrenLinkedPages() {
        // Recurses from the direct children through every node that is not a linked page; the
        // result order follows each TreeSet's iteration order.
        return extractLinkedPagesFromChildrenNodes(childrenNodes);
    }
    private List<LinkedPageTreeNode> extractLinkedPagesFromChildrenNodes(TreeSet<DynamicObjectTreeNode> dynamicObjectTreeNodes) {
        List<LinkedPageTreeNode> result = new ArrayList<>();
        for (DynamicObjectTreeNode node : dynamicObjectTreeNodes) {
            // A linked page is collected but not descended into, so a linked page nested inside
            // another linked page is not returned.
            if (node instanceof LinkedPageTreeNode) {
                result.add((LinkedPageTreeNode) node);
            } else {
                result.addAll(extractLinkedPagesFromChildrenNodes(node.getChildrenNodes()));
            }
        }
        return result;
    }

    @Override
    protected IAnswer determineParentAnswer(IAnswer answer) {
        // Ignores the argument and always returns the form answer, so answers from this level are
        // stored in it.
        return this.answer;
    }

    @Override
    public int getItemViewType() {
        // View type 0 marks the form; pages use 1 and linked pages use 2 or 3.
        return 0;
    }

    @Override
    public ValueDependencies getValueDependencies() {
        return null;
    }

    @Override
    public EnabledDependencies getEnabledDependencies() {
        return null;
    }

    @Override
    public VisibilityDependencies getVisibilityDependency() {
        return null;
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
    public int getType() {
        return -1;
    }

    @Override
    public IAnswer initializeAnswer() {
        // The answer is created only once, so a later call returns the existing answer, including
        // one set through setFormAnswer.
        if (answer == null) {
            // The new answer takes this node's UUID as its id and the wrapped form's language, so
            // the wrapped object must be a DynamicForm or the cast fails.
            this.answer = new FormAnswer();
            ((FormAnswer) this.answer).setId(getNodeUUID());
            ((FormAnswer) this.answer).setLanguage(((DynamicForm) getDynamicObject()).getLanguage());
        }
        return this.answer;
    }

    @Override
    public void findLinkedObjects() {
        // Only the nodes below are asked; the form has no links of its own to resolve.
        List<DynamicObjectTreeNode> list = getAllChildrenSubTree();
        for (DynamicObjectTreeNode node : list) {
            // The subtree list can contain this node, and calling findLinkedObjects on it would
            // re-enter this method and recurse without end.
            if (node != this) {
                node.findLinkedObjects();
            }
        }
    }

    /**
     * Find in which point of the tree we can put the {@link IAnswer} read from the current {@link FormAnswer}.
     */
    public void injectChildrenAnswer() {
        // Does nothing when there is no form answer.
        if (getFormAnswer() != null) {
            // Unmatched ids are gathered in these sets and removed only after all three loops,
            // because the standard map types do not allow removing entries while their entrySet is
            // being iterated.
            Set<UUID> linkedPagesUUIDRemove = new HashSet<>();
            Set<UUID> groupUUIDRemove = new HashSet<>();
            Set<UUID> questionUUIDRemove = new HashSet<>();
            for (Map.Entry<UUID, LinkedPageAnswer> entry: getFormAnswer().getAllLinkedPageAnswers().entrySet()) {
                // Null keys are skipped and stay in the map; they are never pruned.
                if (entry.getKey() == null) {
                    continue;
                }
                DynamicObjectTreeNode objectTreeNodeLinkedPage = getChildNodeFromSubTreeById(entry.getKey());
                if (objectTreeNodeLinkedPage == null) {
                    linkedPagesUUIDRemove.add(entry.getKey());
                }
                // A node that exists but has another type is neither given the answer nor pruned.
                // A matching linked page then hands its own group and question answers to its
                // subtree.
                if (objectTreeNodeLinkedPage instanceof LinkedPageTreeNode) {
                    ((LinkedPageTreeNode) objectTreeNodeLinkedPage).setLinkedPageAnswer(entry.getValue());
                    ((LinkedPageTreeNode) objectTreeNodeLinkedPage).injectChildrenAnswers();
                }
            }

            // Groups run after linked pages, so a group reached by both gets the form-level answer
            // set here, which replaces the one from the linked page answer.
            for (Map.Entry<UUID, GroupAnswer> entry: getFormAnswer().getAllGroupsAnswers().entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                DynamicObjectTreeNode objectTreeNodeGroup = getChildNodeFromSubTreeById(entry.getKey());
                if (objectTreeNodeGroup == null) {
                    groupUUIDRemove.add(entry.getKey());
                }
                // The group's injectChildrenAnswers passes its nested answers further down.
                if (objectTreeNodeGroup instanceof GroupTreeNode) {
                    ((GroupTreeNode) objectTreeNodeGroup).setGroupAnswer(entry.getValue());
                    ((GroupTreeNode) objectTreeNodeGroup).injectChildrenAnswers();
                }
            }

            for (Map.Entry<UUID, QuestionAnswer> entry: getFormAnswer().getAllQuestionsAnswers().entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                DynamicObjectTreeNode objectTreeNodeQuestion = getChildNodeFromSubTreeById(entry.getKey());
                if (objectTreeNodeQuestion == null) {
                    questionUUIDRemove.add(entry.getKey());
                }
                // Questions only receive their answer and are not asked to pass anything further
                // down.
                if (objectTreeNodeQuestion instanceof QuestionTreeNode) {
                    ((QuestionTreeNode) objectTreeNodeQuestion).setQuestionAnswer(entry.getValue());
                }
            }

            // Example: if the question map holds ids A and B and only A matches a
            // QuestionTreeNode, B is removed here and A's answer stays attached to its node.
            for (UUID idWrong: linkedPagesUUIDRemove) {
                getFormAnswer().getAllLinkedPageAnswers().remove(idWrong);
            }
            for (UUID idWrong: groupUUIDRemove) {
                getFormAnswer().getAllGroupsAnswers().remove(idWrong);
            }
            for (UUID idWrong: questionUUIDRemove) {
                getFormAnswer().getAllQuestionsAnswers().remove(idWrong);
            }
        }
    }
}
