/*
 * Number question whose kind, whole or decimal, is read from JSON after the base fields. That kind
 * then decides the view's input, the number type the view returns and the answer type. Each
 * iteration's number goes to the answer through putInt or putDouble.
 */
package com.renvalor.dynamicforms.questions;

import android.content.Context;

import com.renvalor.commonobjects.frameworktypes.FrameworkTypes;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dynamicforms.DynamicQuestion;
import com.renvalor.dynamicforms.answers.DynamicQuestionAnswer;
import com.renvalor.dynamicforms.questions.views.NumericQuestionView;
import com.renvalor.dynamicforms.questions.views.QuestionView;

import org.json.JSONObject;

/**
 * Question answered with a number (JSON type "Numeric"): whole when the key jsInteger is true
 * (answer type INTEGER), decimal otherwise (answer type DECIMAL).
 */
public class DynamicNumericQuestion extends DynamicQuestion {

    public static final String jsInteger = "integer";

    /**
     * makeQuestionView and getDataType both read this flag, so a view made before fromJSON is a
     * decimal one.
     */
    private boolean integer;

    @Override
    public boolean fromJSON(JSONObject jsonObject) {
        try {
            if (super.fromJSON(jsonObject)) {
                // This is read only after super.fromJSON succeeds. Without the key, the question
                // is decimal.
                integer = jsonObject.optBoolean(jsInteger, false);
                return true;
            }
        } catch (Exception e) {
            Logger.Log(e);
        }
        return false;
    }

    @Override
    public QuestionView makeQuestionView(Context context) {
        return new NumericQuestionView(integer);
    }

    @Override
    protected void setAnswerFromQuestion(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        Number number = ((NumericQuestionView) getQuestionViewAt(iterationIndex)).getNumber();
        // Text that is not a number gives null, which leaves the slot empty.
        if (integer) currentAnswer.putInt(iterationIndex, number == null ? null : number.intValue());
        else currentAnswer.putDouble(iterationIndex, number == null ? null : number.doubleValue());
    }

    /**
     * getInt and getDouble return 0 for an empty slot, so an unanswered question shows "0" or
     * "0.0" rather than a blank field.
     */
    @Override
    protected void setQuestionFromAnswer(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        ((NumericQuestionView) getQuestionViewAt(iterationIndex)).setNumber(
                integer ? (Number) currentAnswer.getInt(iterationIndex) : (Number) currentAnswer.getDouble(iterationIndex));
    }

    @Override
    protected int getDataType() {
        // The type must match how setAnswerFromQuestion stores values, or a stored answer will not
        // match its type.
        return integer ? FrameworkTypes.INTEGER : FrameworkTypes.DECIMAL;
    }
}
