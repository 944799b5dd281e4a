/*
 * Links a date answer (type DATE) to one DateQuestionView per iteration, copying the date between
 * each view and the answer slot with the same index.
 */
package com.renvalor.dynamicforms.questions;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.dynamicforms.DynamicQuestion;
import com.renvalor.dynamicforms.answers.DynamicQuestionAnswer;
import com.renvalor.dynamicforms.questions.views.DateQuestionView;
import com.renvalor.dynamicforms.questions.views.QuestionView;

/**
 * Question answered with a date (JSON type "Date").
 */
public class DynamicDateQuestion extends DynamicQuestion {

    @Override
    public QuestionView makeQuestionView(Context context) {
        return new DateQuestionView();
    }

    @Override
    protected void setAnswerFromQuestion(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        // A view with no date gives null, which leaves the slot empty.
        currentAnswer.putDate(iterationIndex, ((DateQuestionView) getQuestionViewAt(iterationIndex)).getValue());
    }

    @Override
    protected void setQuestionFromAnswer(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        ((DateQuestionView) getQuestionViewAt(iterationIndex)).setValue(currentAnswer.getDate(iterationIndex));
    }

    /** A date from the question it depends on is copied. */
    @Override
    public void onDependencyValidValueChanged(Object value) {
        // A null value clears every iteration, and a value of another type is ignored.
        // DateQuestionView.setValue does not call notifyValueChanged, so the copy is not reported
        // as an edit.
        if (value == null || value instanceof IHRDate)
            for (int i = 0; i < getIterationCount(); i++)
                ((DateQuestionView) getQuestionViewAt(i)).setValue((IHRDate) value);
    }

    @Override
    protected int getDataType() {
        return FrameworkTypes.DATE;
    }
}
