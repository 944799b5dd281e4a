package com.renvalor.dynamicforms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dynamicforms.answers.DynamicQuestionAnswer;
import com.renvalor.dynamicforms.questions.views.QuestionView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Question of a dynamic form. It reads its common fields from the form JSON ("UUID", "order",
 * "required", "sectionID", "title", "description", "enabled", "dependsOnQuestionID"), makes one
 * QuestionView per iteration and moves values between its views and a DynamicQuestionAnswer.
 * Subclasses give the view, the answer type and the value copy for one iteration.
 */
public abstract class DynamicQuestion {

    /**
     * Keys of a question's JSON. "UUID" and "sectionID" are required; the others have defaults.
     */
    private static final String jsUUID = "UUID";
    private static final String jsOrder = "order";
    private static final String jsRequired = "required";
    private static final String jsSectionID = "sectionID";
    private static final String jsTitle = "title";
    private static final String jsDescription = "description";
    private static final String jsEnabled = "enabled";
    private static final String jsDependsOnQuestionID = "dependsOnQuestionID";

    /**
     * Told of every change of the question's value, to update the questions depending on it.
     */
    interface OnQuestionValueChangedListener {
        /**
         * value is the view's new value. valid tells whether the view reports it as valid, and the
         * form forwards only valid values.
         */
        void onQuestionValueChanged(DynamicQuestion question, Object value, boolean valid);
    }

    private UUID questionID;
    private int order;
    private boolean required;
    private UUID sectionID;
    private String title;
    private String description;
    private boolean enabled = true;
    private UUID dependsOnQuestionID;

    private final List<QuestionView> questionViews = new ArrayList<>();
    /**
     * The last answer given to setAnswer, kept so that a view made later, or made again, shows it.
     */
    private DynamicQuestionAnswer pendingAnswer;
    private OnQuestionValueChangedListener onQuestionValueChangedListener;

    /**
     * Reads the common fields; "UUID" and "sectionID" are required.
     *
     * @return false when they are missing or invalid
     */
    public boolean fromJSON(JSONObject jsonObject) {
        try {
            questionID = UUID.fromString(jsonObject.getString(jsUUID));
            sectionID = UUID.fromString(jsonObject.getString(jsSectionID));
            // A question without "order" gets 0, so it comes before questions with a positive
            // order.
            order = jsonObject.optInt(jsOrder, 0);
            required = jsonObject.optBoolean(jsRequired, false);
            title = jsonObject.optString(jsTitle, null);
            description = jsonObject.optString(jsDescription, null);
            enabled = jsonObject.optBoolean(jsEnabled, true);
            // isNull is checked first because optString would give the text "null" for a JSON
            // null, and UUID.fromString rejects that text.
            String dependsOn = jsonObject.isNull(jsDependsOnQuestionID) ? null : jsonObject.optString(jsDependsOnQuestionID, null);
            dependsOnQuestionID = dependsOn == null ? null : UUID.fromString(dependsOn);
            return true;
        } catch (Exception e) {
            Logger.Log(e);
            return false;
        }
    }

    public UUID getQuestionID() {
        return questionID;
    }

    public int getOrder() {
        return order;
    }

    public boolean isRequired() {
        return required;
    }

    public UUID getSectionID() {
        return sectionID;
    }

    public String getTitle() {
        return title;
    }

    @Nullable
    public UUID getDependsOnQuestionID() {
        return dependsOnQuestionID;
    }

    void setOnQuestionValueChangedListener(OnQuestionValueChangedListener listener) {
        this.onQuestionValueChangedListener = listener;
    }

    /** @return the number of iterations shown (one view each) */
    public int getIterationCount() {
        return questionViews.size();
    }

    public QuestionView getQuestionViewAt(int iterationIndex) {
        return questionViews.get(iterationIndex);
    }

    /**
     * Builds the question's view: the title (when willDrawTitle, marked "*" when required) and
     * the view of its iteration, showing the answer given earlier with setAnswer, if any.
     */
    View makeView(Context context, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (willDrawTitle() && title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(required ? title + " *" : title);
            layout.addView(titleView);
        }
        // Only one iteration is kept. Making the view again drops the earlier views, so answers
        // and validation read only the newest one.
        questionViews.clear();
        QuestionView questionView = makeQuestionView(context);
        questionView.setEnabled(enabled);
        questionView.setDescription(description);
        questionViews.add(questionView);
        layout.addView(questionView.inflate(context, layout));
        // A pending answer is applied again to the new view, so a view made again keeps the last
        // answer given.
        if (pendingAnswer != null) setAnswer(pendingAnswer);
        // Listening starts after the first bind, so only the user's changes are reported.
        questionView.setOnValueChangedListener((view, value, valid) -> {
            // Any change, valid or not, clears the error mark set by validate.
            view.clearErrorCondition();
            if (onQuestionValueChangedListener != null)
                onQuestionValueChangedListener.onQuestionValueChanged(this, value, valid);
        });
        return layout;
    }

    /**
     * @return the answer, with a null value for each iteration that has none
     */
    public DynamicQuestionAnswer getAnswer() {
        DynamicQuestionAnswer answer = new DynamicQuestionAnswer(questionID, getDataType());
        for (int i = 0; i < getIterationCount(); i++) {
            // An iteration without a value gets null, so the answer always has one value per
            // iteration. Two iterations with the second one empty give [value, null].
            if (getQuestionViewAt(i).hasValue()) setAnswerFromQuestion(answer, i);
            else answer.putString(i, null);
        }
        return answer;
    }

    /**
     * Shows the answer's values; given before the view exists, it is shown when the view is made.
     */
    public void setAnswer(DynamicQuestionAnswer answer) {
        pendingAnswer = answer;
        // Values beyond the shown iterations stay only in the pending answer. An iteration whose
        // answer value is empty keeps what its view shows.
        for (int i = 0; i < getIterationCount() && i < answer.getValuesCount(); i++) {
            if (!answer.isEmpty(i)) setQuestionFromAnswer(answer, i);
        }
    }

    /**
     * Checks that a required question has a value in every iteration; otherwise marks the view
     * and adds the error to errors.
     *
     * @return true when the question is valid
     */
    public boolean validate(Context context, errorInfo errors) {
        boolean valid = true;
        for (int i = 0; i < getIterationCount(); i++) {
            QuestionView view = getQuestionViewAt(i);
            // A disabled question that is required is checked as well.
            if (required && !view.hasValue()) {
                // The message names the title, or the description when there is no title.
                String message = context.getString(R.string.dynamic_form_required_question, title != null ? title : description);
                view.setErrorCondition(message);
                errors.addError(message);
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Called with the new value of the question this one depends on, when that value is valid.
     * By default the question does not use it.
     */
    public void onDependencyValidValueChanged(Object value) {
    }

    /** @return whether the base class draws the title above the question's view */
    protected boolean willDrawTitle() {
        return true;
    }

    /** @return the FrameworkTypes code of the answer */
    protected abstract int getDataType();

    public abstract QuestionView makeQuestionView(Context context);

    /** Copies the value of the iteration's view into the answer. */
    protected abstract void setAnswerFromQuestion(DynamicQuestionAnswer currentAnswer, int iterationIndex);

    /** Shows the answer's value of the iteration in its view. */
    protected abstract void setQuestionFromAnswer(DynamicQuestionAnswer currentAnswer, int iterationIndex);
}
