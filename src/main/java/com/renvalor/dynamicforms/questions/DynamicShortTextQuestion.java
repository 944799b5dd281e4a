/*
 * Links a one-line text answer (type STRING) to one TextQuestionView per iteration, copying text
 * between each view and the answer slot with the same index.
 */
package com.renvalor.dynamicforms.questions;

import android.content.Context;

import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.dynamicforms.DynamicQuestion;
import com.renvalor.dynamicforms.answers.DynamicQuestionAnswer;
import com.renvalor.dynamicforms.questions.views.QuestionView;
import com.renvalor.dynamicforms.questions.views.TextQuestionView;

/**
 * Question answered with one line of text (JSON type "ShortText").
 */
public class DynamicShortTextQuestion extends DynamicQuestion {

    @Override
    public QuestionView makeQuestionView(Context context) {
        return new TextQuestionView();
    }

    @Override
    protected void setAnswerFromQuestion(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        // A view with no text can give null, which leaves the slot empty.
        currentAnswer.putString(iterationIndex, ((TextQuestionView) getQuestionViewAt(iterationIndex)).getValue());
    }

    @Override
    protected void setQuestionFromAnswer(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        ((TextQuestionView) getQuestionViewAt(iterationIndex)).setValue(currentAnswer.getString(iterationIndex));
    }

    /** A valid value of the question it depends on is copied as text. */
    @Override
    public void onDependencyValidValueChanged(Object value) {
        // Every iteration gets the value's text, so a Double 2.5 shows as "2.5"; null clears them
        // all.
        for (int i = 0; i < getIterationCount(); i++)
            ((TextQuestionView) getQuestionViewAt(i)).setValue(value == null ? null : value.toString());
    }

    @Override
    protected int getDataType() {
        return FrameworkTypes.STRING;
    }
}
