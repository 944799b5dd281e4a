/*
 * Number question row that reuses the plain text-question layout; typing, parsing to a Double and
 * writing the answer all come from NumericQuestionViewHolder, and this class adds only its
 * factory.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvalor.dynamicforms2.R;

/**
 * A whole-number question; the number is typed in.
 */
public class NumberSliderQuestionViewHolder extends NumericQuestionViewHolder {

    protected NumberSliderQuestionViewHolder(View itemView) {
        super(itemView);
    }

    public static NumberSliderQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new NumberSliderQuestionViewHolder(inflate(context, parent, R.layout.forms_item_text_question));
    }
}
