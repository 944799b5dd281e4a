/*
 * Tree node for one question: it wraps the DynamicQuestion, holds its QuestionAnswer and is where
 * answers are written. setValue stores a value, tells the form's state observer and then the
 * dependencies coordinator, so the rules that read the question run again. invalidateInitialValue
 * uses the same path to fill in a well known value. evaluateDependencies reads the question's own
 * visibility and enabled rules for this node. checkNodeRequirement reports an unanswered required
 * question.
 */
package com.renvalor.dynamicforms2.engine.treenodes;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms.R;
import com.renvalor.dynamicforms2.WellKnownValuesMap;
import com.renvalor.dynamicforms2.dependencies.EnabledDependencies;
import com.renvalor.dynamicforms2.dependencies.RequirementDependencies;
import com.renvalor.dynamicforms2.dependencies.ValidationDependencies;
import com.renvalor.dynamicforms2.dependencies.ValueDependencies;
import com.renvalor.dynamicforms2.dependencies.VisibilityDependencies;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicQuestion;
import com.renvalor.dynamicforms2.dynamicobjects.IDynamicObject;
import com.renvalor.dynamicforms2.dynamicobjects.answers.IAnswer;
import com.renvalor.dynamicforms2.dynamicobjects.answers.QuestionAnswer;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.dataobservers.IFormNodesStateObserver;

import java.util.List;

/**
 * Model for a Question object inside the entire tree model of the Dynamic Form: it holds the
 * question's answer.
 */
public class QuestionTreeNode extends DynamicObjectTreeNode {

    private final DynamicQuestion question;

    public QuestionTreeNode(IDynamicObject dynamicObject, IFormNodesStateObserver nodeStateObserver) {
        super(dynamicObject, nodeStateObserver);
        // The object must be a DynamicQuestion; any other type fails here with a
        // ClassCastException.
        this.question = (DynamicQuestion) dynamicObject;
    }

    public DynamicQuestion getQuestion() {
        return question;
    }

    public QuestionAnswer getQuestionAnswer() {
        return (QuestionAnswer) answer;
    }

    public void setQuestionAnswer(QuestionAnswer questionAnswer) {
        this.answer = questionAnswer;
    }

    public Object getValue() {
        // Returns null both when no answer exists yet and when the answer holds null.
        return answer == null ? null : getQuestionAnswer().getValue();
    }

    /**
     * Sets the answer (from the question's view) and re-evaluates the rules that read it.
     */
    public void setValue(Object value) {
        // Creates the answer first, so a question that was never answered can still take a value.
        initializeAnswer();
        getQuestionAnswer().setValue(value);
        // The page observer is told of the new value before the rules run, so it sees the value
        // before any visibility or enabled change the value causes.
        if (nodeStateObserver != null) {
            nodeStateObserver.onNodeValueChanged(determinePageId(), this);
        }
        if (dependenciesCoordinator != null) {
            dependenciesCoordinator.onNodeValueChanged(this);
        }
    }

    /**
     * An unanswered question with a well known key takes the value the form was given for it.
     */
    public void invalidateInitialValue() {
        WellKnownValuesMap values = question.getWellKnownValues();
        String key = question.getWellKnownKey();
        // Fills only an empty question, so a value already given by the user or a saved answer is
        // never overwritten. For example, with a non-empty key that the map holds and a null
        // value, setValue receives the map's value, which then notifies the observer and the rules
        // just like a user edit.
        if (getValue() == null && key != null && !key.isEmpty() && values != null && values.containsKey(key)) {
            setValue(values.get(key));
        }
    }

    @Override
    public boolean checkNodeRequirement(errorInfo outErrInfo) {
        // A question that is hidden or disabled, itself or through a parent, is not required; a
        // missing answer and an empty one count the same.
        if (question.isRequired() && isNodeVisible() && isNodeEnabled()
                && (answer == null || getQuestionAnswer().isEmpty())) {
            // Without a coordinator there is no context for the string resource, so the bare title
            // is the message. One error is added and the method stops; unlike the base method,
            // children are not checked.
            outErrInfo.addError(dependenciesCoordinator == null ? question.getTitle()
                    : dependenciesCoordinator.getContext().getString(R.string.dynamic_form_required_question, question.getTitle()));
            return false;
        }
        return true;
    }

    @Override
    public IAnswer initializeAnswer() {
        if (answer == null) {
            answer = new QuestionAnswer();
        }
        return answer;
    }

    @Override
    protected IAnswer determineParentAnswer(IAnswer answer) {
        // Passes the container through, so anything below a question files its answer next to the
        // question's own answer, in the parent's container.
        return answer;
    }

    @Override
    public int getItemViewType() {
        // The view type and the type both come from the question's item type, so the view is
        // chosen by the kind of question.
        return question.getItemType();
    }

    @Override
    public int getType() {
        return question.getItemType();
    }

    @Override
    public ValueDependencies getValueDependencies() {
        return null;
    }

    @Override
    public EnabledDependencies getEnabledDependencies() {
        return question.getEnabledDependencies();
    }

    @Override
    public VisibilityDependencies getVisibilityDependency() {
        return question.getVisibilityDependencies();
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
