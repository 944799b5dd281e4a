/*
 * Links a yes/no answer (type BOOLEAN) to one BooleanQuestionView per iteration, copying the
 * choice between the view and the answer slot with the same index.
 */
package com.renvalor.dynamicforms.questions;

import android.content.Context;

import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.dynamicforms.DynamicQuestion;
import com.renvalor.dynamicforms.answers.DynamicQuestionAnswer;
import com.renvalor.dynamicforms.questions.views.BooleanQuestionView;
import com.renvalor.dynamicforms.questions.views.QuestionView;

/**
 * Yes/no question (JSON type "Boolean"); its text is the description shown beside the choice.
 */
public class DynamicBooleanQuestion extends DynamicQuestion {

    @Override
    public QuestionView makeQuestionView(Context context) {
        return new BooleanQuestionView();
    }

    @Override
    protected void setAnswerFromQuestion(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        // A view with no choice gives null, which is stored as an empty slot rather than false.
        currentAnswer.putBoolean(iterationIndex, ((BooleanQuestionView) getQuestionViewAt(iterationIndex)).getValue());
    }

    /**
     * getBoolean turns an empty slot into false, so loading an answer that has no value shows No
     * as chosen.
     */
    @Override
    protected void setQuestionFromAnswer(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        ((BooleanQuestionView) getQuestionViewAt(iterationIndex)).setValue(currentAnswer.getBoolean(iterationIndex));
    }

    @Override
    protected int getDataType() {
        return FrameworkTypes.BOOLEAN;
    }
}
