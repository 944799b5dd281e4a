/*
 * Tree node for a group. It owns a GroupAnswer and makes it the container for the answers of the
 * nodes below it. injectChildrenAnswers pushes saved question answers down to the matching
 * question nodes. linkChildrenAnswersToParent, through determineParentAnswer, files the children's
 * answers back into the group's answer. The group declares no rules of its own.
 */
package com.renvalor.dynamicforms2.engine.treenodes;

import com.renvalor.dynamicforms2.dependencies.EnabledDependencies;
import com.renvalor.dynamicforms2.dependencies.RequirementDependencies;
import com.renvalor.dynamicforms2.dependencies.ValidationDependencies;
import com.renvalor.dynamicforms2.dependencies.ValueDependencies;
import com.renvalor.dynamicforms2.dependencies.VisibilityDependencies;
import com.renvalor.dynamicforms2.dynamicobjects.IDynamicObject;
import com.renvalor.dynamicforms2.dynamicobjects.answers.GroupAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.IAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.QuestionAnswer;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.dataobservers.IFormNodesStateObserver;
import com.renvalor.dynamicforms2.factories.ViewHolderFactory;

import java.util.List;
import java.util.Map;

/**
 * Model for a Group object inside the entire tree model of the Dynamic Form: its questions keep
 * their answers in the group's answer.
 */
public class GroupTreeNode extends DynamicObjectTreeNode {

    public GroupTreeNode(IDynamicObject dynamicObject, IFormNodesStateObserver nodeStateObserver) {
        super(dynamicObject, nodeStateObserver);
    }

    public GroupAnswer getGroupAnswer() {
        // Casts the answer, which is expected to be a GroupAnswer as set by setGroupAnswer or
        // initializeAnswer.
        return (GroupAnswer) answer;
    }

    public void setGroupAnswer(GroupAnswer groupAnswer) {
        this.answer = groupAnswer;
    }

    /** Gives the questions of the group their answers read from the group's answer. */
    public void injectChildrenAnswers() {
        // Without a group answer nothing is injected. Each saved entry is matched by node id
        // against the whole subtree, the group included, and each lookup rebuilds the subtree
        // list. An id with no question node is ignored.
        if (getGroupAnswer() != null) {
            for (Map.Entry<java.util.UUID, QuestionAnswer> entry : getGroupAnswer().getAllQuestionsAnswers().entrySet()) {
                DynamicObjectTreeNode node = getChildNodeFromSubTreeById(entry.getKey());
                if (node instanceof QuestionTreeNode) {
                    ((QuestionTreeNode) node).setQuestionAnswer(entry.getValue());
                }
            }
        }
    }

    @Override
    public IAnswer initializeAnswer() {
        // Creates the answer only when there is none, so an answer set earlier through
        // setGroupAnswer survives.
        if (answer == null) {
            answer = new GroupAnswer();
        }
        return answer;
    }

    @Override
    protected IAnswer determineParentAnswer(IAnswer answer) {
        return this.answer;
    }

    @Override
    public int getItemViewType() {
        return ViewHolderFactory.VIEW_TYPE_GROUP;
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public ValueDependencies getValueDependencies() {
        return null;
    }

    @Override
    public EnabledDependencies getEnabledDependencies() {
        return null;
    }

    /**
     * evaluateDependencies skips null rules, so rules never change the group's own visible and
     * enabled state; only setForceDisabled can turn it off.
     */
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
}
