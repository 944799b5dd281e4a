/*
 * Links a signature answer (type FILE) to one SignatureQuestionView per iteration. The stored
 * value is the signature's Uri as text, copied between each view and the answer slot with the same
 * index.
 */
package com.renvalor.dynamicforms.questions;

import android.content.Context;

import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.dynamicforms.DynamicQuestion;
import com.renvalor.dynamicforms.answers.DynamicQuestionAnswer;
import com.renvalor.dynamicforms.questions.views.QuestionView;
import com.renvalor.dynamicforms.questions.views.SignatureQuestionView;

/**
 * Signature question (JSON type "Signature"), drawn in the activity registered with
 * DynamicForm.registerSignatureActivity; the answer (type FILE) is the Uri of the signature image.
 */
public class DynamicSignatureQuestion extends DynamicQuestion {

    @Override
    public QuestionView makeQuestionView(Context context) {
        // The activity class is read from DynamicForm each time a view is made. When it is null,
        // the view's sign button starts disabled.
        return new SignatureQuestionView(DynamicForm.getSignatureActivity());
    }

    @Override
    protected void setAnswerFromQuestion(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        // Null until the user has signed, which leaves the slot empty.
        currentAnswer.putString(iterationIndex, ((SignatureQuestionView) getQuestionViewAt(iterationIndex)).getValue());
    }

    @Override
    protected void setQuestionFromAnswer(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        ((SignatureQuestionView) getQuestionViewAt(iterationIndex)).setValue(currentAnswer.getString(iterationIndex));
    }

    @Override
    protected int getDataType() {
        return FrameworkTypes.FILE;
    }
}
