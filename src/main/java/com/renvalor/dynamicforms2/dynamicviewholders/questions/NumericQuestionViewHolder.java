/*
 * Text question whose typed text becomes a Double answer: the constructor switches the inherited
 * EditText to numeric input, and valueOf, which TextQuestionViewHolder calls on each edit and when
 * rebinding, parses the text.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.R;

/**
 * A question answered with a number typed in (empty or not a number: no answer).
 */
public class NumericQuestionViewHolder extends TextQuestionViewHolder {

    protected NumericQuestionViewHolder(View itemView) {
        super(itemView);
        // Signed decimal keyboard, so values such as -3.5 can be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    public static NumericQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new NumericQuestionViewHolder(inflate(context, parent, R.layout.forms_item_text_question));
    }

    @Override
    protected Object valueOf(String text) {
        try {
            // Trimming first lets " 12 " parse to 12.0; empty or non-numeric text throws
            // NumberFormatException and gives null.
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
